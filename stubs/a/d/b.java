// Stand-in for the collection library's array map. android.util.ArrayMap is final, so this is a java.util.HashMap.
package a.d;

import java.util.HashMap;

public class b<K, V> extends HashMap<K, V> {
}
