package org.zenleren.cache;

import org.apache.jcs.access.exception.CacheException;

public interface CachePool {
	
	public void newInstance(String CachePoolName) throws CacheException;
	public Object get(Object key) throws CacheException ;
	public void put(Object key, Object o) throws CacheException ;
	public void remove(Object key) throws CacheException ;
	
}
