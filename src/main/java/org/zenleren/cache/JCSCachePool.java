package org.zenleren.cache;

import java.io.Serializable;
import java.util.Hashtable;

import org.apache.jcs.access.CacheAccess;
import org.apache.jcs.access.exception.CacheException;

public class JCSCachePool implements Serializable,CachePool{
	private static final long serialVersionUID = -1371385524953103724L;

	private static Hashtable cachePool = new Hashtable();

	private static String key = null;

	public void newInstance(String CachePoolName) throws CacheException {

		CacheAccess cacheAccess = null;
		key = CachePoolName;
		if (!cachePool.containsKey(CachePoolName)) {// 该池子不存在
			cacheAccess = CacheAccess.defineRegion(CachePoolName);
			cachePool.put(CachePoolName, cacheAccess);

		}
	}

	public void put(Object objectName, Object o) throws CacheException {
		((CacheAccess) cachePool.get(key)).put(objectName, o);
	}

	public Object get(Object objectName) {
		return ((CacheAccess) cachePool.get(key)).get(objectName);
	}
	
	
    public String getStats() {
    	return ((CacheAccess) this.cachePool.get(key)).getStats();
    }
    
    public void putInGroup(Object objectName, Object o) throws CacheException{
    	((CacheAccess) cachePool.get(key)).putSafe(objectName, o);
    }
    
    public void dispose(){
    	((CacheAccess) this.cachePool.get(key)).dispose();
    	cachePool.remove(key);
    }
    
	public void remove(Object objectName) throws CacheException{
		((CacheAccess) cachePool.get(key)).remove(objectName);
	}
}
