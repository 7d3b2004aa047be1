package unnamed;

import android.util.LongSparseArray;

/**
 * Values by long key (mail ids, attachment ids, org ids, sizes) kept by the mail screens; an
 * android LongSparseArray.
 */
public class ObservableSet<E> extends LongSparseArray<E> {

    public ObservableSet() {
        super();
    }

    public ObservableSet(int initialCapacity) {
        super(initialCapacity);
    }
}
