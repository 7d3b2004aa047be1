package unnamed;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;

import java.util.HashMap;
import java.util.Map;

/** Map checks under the name the circle pages use; hands on to the base's {@link CollectionUtil}. */
public final class MapUtils {

    private MapUtils() {
    }

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<>();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return CollectionUtil.isEmpty(map);
    }
}
