package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory cache of the manager (attendance) calendar figures, each entry with its expiry time.
 */
public final class CalendarCacheStore {

    private static final Map<String, Object> VALUES = new HashMap<String, Object>();
    private static final Map<String, Long> EXPIRES = new HashMap<String, Long>();

    private CalendarCacheStore() {
    }

    /** Null when absent or expired. */
    public static synchronized Object get(String key) {
        Long expires = EXPIRES.get(key);
        if (expires == null || expires < System.currentTimeMillis()) {
            VALUES.remove(key);
            EXPIRES.remove(key);
            return null;
        }
        return VALUES.get(key);
    }

    public static synchronized void put(String key, Object value, long expireTime) {
        VALUES.put(key, value);
        EXPIRES.put(key, expireTime);
    }

    /** Drops every entry (at logout). */
    public static synchronized void clear() {
        VALUES.clear();
        EXPIRES.clear();
    }
}
