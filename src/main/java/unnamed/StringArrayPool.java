/*
 * Reuses string arrays through a singleton that keeps a deque of released arrays per length. Both
 * methods lock the instance, so the map is shared between threads.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Reuses String arrays of a given length (query arguments); a released array is cleared and kept. */
public final class StringArrayPool {
    private static final StringArrayPool INSTANCE = new StringArrayPool();
    private final Map<Integer, ArrayDeque<String[]>> pool = new HashMap<>();

    public static StringArrayPool getInstance() {
        return INSTANCE;
    }

    public synchronized String[] get(int length) {
        ArrayDeque<String[]> arrays = pool.get(length);
        // Without a released array of this exact length, a new one is made. A reused array comes
        // back all null.
        String[] array = arrays == null ? null : arrays.poll();
        return array != null ? array : new String[length];
    }

    public synchronized void release(String[] array) {
        if (array == null) {
            return;
        }
        // Cleared before pooling so the pool holds no references to old strings. The last released
        // array is the first one handed out again.
        Arrays.fill(array, null);
        pool.computeIfAbsent(array.length, k -> new ArrayDeque<>()).push(array);
    }
}
