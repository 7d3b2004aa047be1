package unnamed;

import java.util.Collection;
import java.util.Map;
import java.util.Objects;

/**
 * Null-safe collection checks.
 */
public class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /** Same elements in the same order; null equals null and an empty list. */
    public static boolean isEqual(Collection<?> a, Collection<?> b) {
        if (isEmpty(a) && isEmpty(b)) {
            return true;
        }
        return Objects.equals(a, b);
    }
}
