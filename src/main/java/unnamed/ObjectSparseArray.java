package unnamed;

import android.util.LongSparseArray;

/** Objects keyed by a long id (for example calendars by calendar id), kept in key order. */
public class ObjectSparseArray<T> extends LongSparseArray<T> {

    public ObjectSparseArray() {
        super();
    }
}
