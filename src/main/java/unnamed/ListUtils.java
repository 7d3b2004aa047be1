/*
 * Static list helpers in which a null collection counts as empty.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List helpers.
 */
public class ListUtils {

    private ListUtils() {
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static <T> ArrayList<T> newArrayList(int capacity) {
        // A negative capacity would make ArrayList throw, so it is clamped to 0.
        return new ArrayList<>(Math.max(0, capacity));
    }

    public static List<Long> toList(long[] values) {
        // Boxes each long in order; a null array gives an empty, modifiable list rather than null.
        List<Long> list = new ArrayList<>();
        if (values != null) {
            for (long v : values) {
                list.add(v);
            }
        }
        return list;
    }

    /** The items joined with commas; null for no items. */
    public static String join(Collection<?> items) {
        if (isEmpty(items)) {
            return null;
        }
        // Each item's text is appended in iteration order, so [1, 2] gives "1,2".
        return TextUtils.join(",", items);
    }
}
