package org.zenleren.cache;

import java.io.Serializable;
import java.util.Hashtable;

import org.apache.jcs.access.exception.CacheException;
import org.jboss.cache.TreeCache;

public class TreeCachePool implements Serializable,CachePool {

	
	private static final long serialVersionUID = 3525766563362980882L;

	private static Hashtable cachePool = new Hashtable();

	private static String key = null;
	
	private static final String SPEED_CACHE = "CACHE";
	
	public void newInstance(String CachePoolName) throws CacheException {

		
		key = CachePoolName;
		if (!cachePool.containsKey(CachePoolName)) {// 该池子不存在
			
			try {
				TreeCache cache = new TreeCache();
			      cache.setClusterProperties("treecache.xml");
			      cache.createService();
			      cache.startService();
			      cachePool.put(CachePoolName, cache);
			} catch (Exception ex) {
				
				throw new CacheException(ex);
			}
			
		}
		
	}	
	
	

	
	
	public void put(Object objectName, Object o) throws CacheException {
		TreeCache cacheAccess=(TreeCache) cachePool.get(key);
		try {
			cacheAccess.put(SPEED_CACHE,objectName.toString(), o);
		} catch (org.jboss.cache.CacheException ex) {
			throw new CacheException(ex); 
		}
		
	}

	
	
	public Object get(Object objectName) throws CacheException {
		Object result=null;
		
		TreeCache cacheAccess=(TreeCache) cachePool.get(key);
		try {
			result=cacheAccess.get(SPEED_CACHE,objectName.toString());
		} catch (org.jboss.cache.CacheException e) {
			result=null;
		}
		return result;
		
	}

		
	 public String getStats() {
		 return null;
	    }
	 
	public void putInGroup(Object objectName, Object o) throws CacheException {
		
		
		
	}
	 public void dispose(){
	    	((TreeCache) this.cachePool.get(key)).destroy();
	    	cachePool.remove(key);
	    }

	
	
	
	public void remove(Object objectName) throws CacheException {
			TreeCache cacheAccess=(TreeCache) cachePool.get(key);
			try {
				cacheAccess.remove(SPEED_CACHE,objectName.toString());
			} catch (org.jboss.cache.CacheException e) {
				throw new CacheException(e);
			}
	}

}
