package unnamed;

import java.util.Collection;

/**
 * Collection checks for the feeds beans.
 */
public final class ListUtils2 {

    private ListUtils2() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
