package org.zenleren.cache;

import java.io.Serializable;
import java.util.Hashtable;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

import org.apache.jcs.access.exception.CacheException;

public class EhCachePool implements Serializable,CachePool{
	private static final long serialVersionUID = -2254582283006439144L;

	private static Hashtable cachePool = new Hashtable();

	private static String key = null;

	public void newInstance(String CachePoolName) throws CacheException {

		Cache cacheAccess = null;
		key = CachePoolName;
		if (!cachePool.containsKey(CachePoolName)) {// 该池子不存在
			CacheManager cManage=CacheManager.create();
			cManage.addCache(CachePoolName);
			cacheAccess = cManage.getCache(CachePoolName);
			cachePool.put(CachePoolName, cacheAccess);
			
			
			
			
		}
	}

	
	public void put(Object objectName, Object o) throws CacheException {
		Element ele=new Element(objectName,o);
		((Cache) cachePool.get(key)).put(ele);
	}

	
	public Object get(Object objectName) {
		Element ele=((Cache) cachePool.get(key)).get(objectName);
		if(ele!=null){
		return ele.getValue();
		}
		else{ return null;
		}
	}

	
	 public String getStats() {
	    	return ((Cache) this.cachePool.get(key)).getStatistics()
		    .toString();
		  
	    }
	 
	public void putInGroup(Object objectName, Object o) throws CacheException {
		
		
		

	}
	 public void dispose(){
	    	((Cache) this.cachePool.get(key)).dispose();
	    	cachePool.remove(key);
	    }
	 
	public void remove(Object objectName) throws CacheException {
		((Cache) cachePool.get(key)).remove(objectName);
		
	}

}
