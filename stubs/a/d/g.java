// Stand-in for the collection library's size-bounded LRU cache, handed on to android.util.LruCache.
package a.d;

import android.util.LruCache;

public class g<K, V> extends LruCache<K, V> {
    public g(int maxSize) {
        super(maxSize);
    }
}
