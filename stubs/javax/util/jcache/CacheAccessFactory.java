/*
 * Stand-in for FKache's javax.util.jcache, which no package registry serves.
 * Written from what Speed's FKachePool calls: getInstance() and getMapAccess().
 * The cache is a real map held in this JVM's memory.
 */
package javax.util.jcache;

public class CacheAccessFactory {
	private static final CacheAccessFactory instance = new CacheAccessFactory();
	private final CacheMap region = new CacheMap();

	public static CacheAccessFactory getInstance() {
		return instance;
	}

	/** The default region of the cache, used as a Map. */
	public CacheMap getMapAccess() throws CacheException {
		return region;
	}
}
