package org.zenleren.cache;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

import javax.util.jcache.CacheAccessFactory;
import javax.util.jcache.CacheMap;

import org.apache.jcs.access.exception.CacheException;

public class FKachePool implements Serializable,CachePool{

	private static final long serialVersionUID = -4940701666104340804L;

	private static Hashtable cachePool = new Hashtable();

	private static String key = null;

	public void newInstance(String CachePoolName) throws CacheException {

		

		key = CachePoolName;
		if (!cachePool.containsKey(CachePoolName)) {// 该池子不存在
			CacheAccessFactory cafInstance=CacheAccessFactory.getInstance();
			CacheMap cMap=null;
			try {
				cMap = cafInstance.getMapAccess();
			} catch (javax.util.jcache.CacheException e) {
				
				throw new CacheException(e);
			}
			cachePool.put(CachePoolName, cMap);

		}
	}

	
	public void put(Object objectName, Object o) throws CacheException {
		Map myMap=(Map) cachePool.get(key);
		myMap.put(objectName, o);
		
		
	}

	
	public Object get(Object objectName) {
		Map myMap=(Map) cachePool.get(key);
		
		return myMap.get(objectName);
		
	}

	
	 public String getStats() {
		   return null;
	    }
	 
	public void putInGroup(Object objectName, Object o) throws CacheException {
		
		
		
	}
	 public void dispose(){
	   
	    	cachePool.remove(key);
	    }
	 
	public void remove(Object objectName) throws CacheException {
		Map myMap=(Map) cachePool.get(key);
		myMap.remove(objectName.toString());
	}

}
