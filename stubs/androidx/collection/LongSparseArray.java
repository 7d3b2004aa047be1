/*
 * Stand-in for androidx.collection.LongSparseArray (AndroidX Collection library, not served here).
 * Long-keyed map, handing on to the platform android.util.LongSparseArray.
 */
package androidx.collection;

public class LongSparseArray<E> implements Cloneable {
    private android.util.LongSparseArray<E> mArray;

    public LongSparseArray() {
        this(10);
    }

    public LongSparseArray(int initialCapacity) {
        mArray = new android.util.LongSparseArray<>(initialCapacity);
    }

    @Override
    @SuppressWarnings("unchecked")
    public LongSparseArray<E> clone() {
        try {
            LongSparseArray<E> clone = (LongSparseArray<E>) super.clone();
            clone.mArray = mArray.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public E get(long key) {
        return mArray.get(key);
    }

    public E get(long key, E valueIfKeyNotFound) {
        return mArray.get(key, valueIfKeyNotFound);
    }

    public void delete(long key) {
        mArray.delete(key);
    }

    public void remove(long key) {
        mArray.remove(key);
    }

    public void removeAt(int index) {
        mArray.removeAt(index);
    }

    public void put(long key, E value) {
        mArray.put(key, value);
    }

    public E putIfAbsent(long key, E value) {
        E existing = mArray.get(key);
        if (existing == null) {
            mArray.put(key, value);
        }
        return existing;
    }

    public int size() {
        return mArray.size();
    }

    public boolean isEmpty() {
        return mArray.size() == 0;
    }

    public long keyAt(int index) {
        return mArray.keyAt(index);
    }

    public E valueAt(int index) {
        return mArray.valueAt(index);
    }

    public void setValueAt(int index, E value) {
        mArray.setValueAt(index, value);
    }

    public int indexOfKey(long key) {
        return mArray.indexOfKey(key);
    }

    public int indexOfValue(E value) {
        return mArray.indexOfValue(value);
    }

    public boolean containsKey(long key) {
        return mArray.indexOfKey(key) >= 0;
    }

    public boolean containsValue(E value) {
        return mArray.indexOfValue(value) >= 0;
    }

    public void clear() {
        mArray.clear();
    }

    public void append(long key, E value) {
        mArray.append(key, value);
    }

    @Override
    public String toString() {
        return mArray.toString();
    }
}
