/*
 * Plain HashMap whose constructors accept bad input instead of throwing.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Mails or attachments by local id.
 */
public class LongKeyHashMap<K, V> extends HashMap<K, V> {

    private static final long serialVersionUID = 1L;

    public LongKeyHashMap() {
        super();
    }

    public LongKeyHashMap(int initialCapacity) {
        // A negative capacity such as -5 is raised to 0, so HashMap's capacity check never throws.
        super(Math.max(initialCapacity, 0));
    }

    public LongKeyHashMap(Map<? extends K, ? extends V> map) {
        // A null source map is replaced by an empty one.
        super(map == null ? new HashMap<K, V>() : map);
    }
}
