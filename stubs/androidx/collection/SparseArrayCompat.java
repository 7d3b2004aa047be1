/*
 * Stand-in for androidx.collection.SparseArrayCompat (AndroidX Collection library, not served here).
 * Int-keyed map, handing on to the platform android.util.SparseArray.
 */
package androidx.collection;

import android.util.SparseArray;

public class SparseArrayCompat<E> {
    private final SparseArray<E> mArray;

    public SparseArrayCompat() {
        this(10);
    }

    public SparseArrayCompat(int initialCapacity) {
        mArray = new SparseArray<>(initialCapacity);
    }

    public E get(int key) {
        return mArray.get(key);
    }

    public E get(int key, E valueIfKeyNotFound) {
        return mArray.get(key, valueIfKeyNotFound);
    }

    public void put(int key, E value) {
        mArray.put(key, value);
    }

    public void remove(int key) {
        mArray.remove(key);
    }

    public int size() {
        return mArray.size();
    }

    public int keyAt(int index) {
        return mArray.keyAt(index);
    }

    public E valueAt(int index) {
        return mArray.valueAt(index);
    }

    public int indexOfKey(int key) {
        return mArray.indexOfKey(key);
    }

    public boolean containsKey(int key) {
        return mArray.indexOfKey(key) >= 0;
    }

    public void clear() {
        mArray.clear();
    }
}
