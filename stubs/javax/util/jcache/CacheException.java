/* Stand-in for FKache's javax.util.jcache (see CacheAccessFactory): the error of a cache access. */
package javax.util.jcache;

public class CacheException extends Exception {
	private static final long serialVersionUID = 1L;
}
