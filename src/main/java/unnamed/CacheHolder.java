package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory caches of the door and alpha pages (device and organisation data of the signed-in
 * user); cleared at logout.
 */
public class CacheHolder {
    private static final CacheHolder INSTANCE = new CacheHolder();

    public final Map<String, Object> primaryCache = new ConcurrentHashMap<>();
    public final Map<String, Object> secondaryCache = new ConcurrentHashMap<>();

    public static CacheHolder getInstance() {
        return INSTANCE;
    }
}
