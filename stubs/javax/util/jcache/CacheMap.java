/* Stand-in for FKache's javax.util.jcache (see CacheAccessFactory): a region of the cache, used as a Map. */
package javax.util.jcache;

import java.util.Hashtable;

public class CacheMap extends Hashtable {
	private static final long serialVersionUID = 1L;
}
