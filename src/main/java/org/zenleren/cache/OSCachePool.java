package org.zenleren.cache;

import com.opensymphony.oscache.base.NeedsRefreshException;
import com.opensymphony.oscache.general.GeneralCacheAdministrator;

import java.io.Serializable;
import java.util.Hashtable;

import org.apache.jcs.access.exception.CacheException;

public class OSCachePool implements Serializable,CachePool  {

	private static final long serialVersionUID = 570900712977492631L;

	private static Hashtable cachePool = new Hashtable();

	private static String key = null;

	public void newInstance(String CachePoolName) throws CacheException {

		

		key = CachePoolName;
		if (!cachePool.containsKey(CachePoolName)) {// 该池子不存在

			GeneralCacheAdministrator cacheAccess = new GeneralCacheAdministrator();
			cachePool.put(CachePoolName, cacheAccess);

		}
	}

	
	public void put(Object objectName, Object o) throws CacheException {
		GeneralCacheAdministrator cacheAccess=(GeneralCacheAdministrator) cachePool.get(key);
		
		cacheAccess.putInCache(objectName.toString(), o);
		
		
	}
	
	
	public Object get(Object objectName){
	
		GeneralCacheAdministrator cacheAccess=null;
		try{
			cacheAccess=(GeneralCacheAdministrator) cachePool.get(key);
			return cacheAccess.getFromCache(objectName.toString());
		}
		catch(NeedsRefreshException e){
			cacheAccess.cancelUpdate(objectName.toString());
			return null;
		}
	}
	
	
	
	

	
	public String getStats() { return ((GeneralCacheAdministrator) this.cachePool.get(key)).getCache().toString();
	 	}
	
	public void putInGroup(Object objectName, Object o) throws CacheException {
		
	}

	
	
	 public void dispose(){
	    ((GeneralCacheAdministrator) this.cachePool.get(key)).destroy();
	    	cachePool.remove(key);
	 }
	 
	public void remove(Object objectName) throws CacheException {
		GeneralCacheAdministrator cacheAccess=(GeneralCacheAdministrator) cachePool.get(key);
		cacheAccess.removeEntry(objectName.toString());
	}

}
