// Stand-in for the arch library's ordered map, handed on to java.util.LinkedHashMap.
package a.b.a.b;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class h<K, V> extends LinkedHashMap<K, V> {
    /** Iterates over the entries in insertion order. */
    public Iterator<Map.Entry<K, V>> c() {
        return entrySet().iterator();
    }
}
