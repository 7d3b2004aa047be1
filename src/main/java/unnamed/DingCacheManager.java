package unnamed;

import com.alibaba.android.ding.base.objects.ObjectDing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory cache of ding lists a screen last showed, by key, so a screen shows its list at
 * once when it opens again. {@link #clearCache} drops one list (e.g. before the recycle bin is
 * emptied).
 */
public final class DingCacheManager {

    private static final DingCacheManager INSTANCE = new DingCacheManager();

    private final Map<String, List<ObjectDing>> lists = new HashMap<>();

    private DingCacheManager() {
    }

    public static DingCacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized void putCache(String key, Collection<ObjectDing> dings) {
        if (key == null) {
            return;
        }
        lists.put(key, dings != null ? new ArrayList<>(dings) : new ArrayList<ObjectDing>());
    }

    /** The cached list, or null when none is kept under the key. */
    public synchronized List<ObjectDing> getCache(String key) {
        List<ObjectDing> list = lists.get(key);
        return list != null ? new ArrayList<>(list) : null;
    }

    public synchronized void clearCache(String key) {
        lists.remove(key);
    }
}
