/*
 * Stand-in for androidx.collection.ArraySet (AndroidX Collection library, not served here).
 * An insertion-ordered set with index access (valueAt).
 */
package androidx.collection;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;

public final class ArraySet<E> extends AbstractSet<E> {
    private final LinkedHashSet<E> mSet;

    public ArraySet() {
        mSet = new LinkedHashSet<>();
    }

    public ArraySet(int capacity) {
        mSet = new LinkedHashSet<>(Math.max(capacity, 1));
    }

    public ArraySet(Collection<? extends E> set) {
        this();
        if (set != null) {
            mSet.addAll(set);
        }
    }

    /**
     * Positions follow insertion order here, while the library's ArraySet keeps entries sorted by
     * hash code, so valueAt, indexOf and removeAt can give other positions.
     */
    public E valueAt(int index) {
        return new ArrayList<>(mSet).get(index);
    }

    public int indexOf(Object key) {
        int i = 0;
        for (E e : mSet) {
            if (e == null ? key == null : e.equals(key)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public E removeAt(int index) {
        E e = valueAt(index);
        mSet.remove(e);
        return e;
    }

    @Override
    public boolean add(E value) {
        return mSet.add(value);
    }

    @Override
    public boolean remove(Object object) {
        return mSet.remove(object);
    }

    @Override
    public boolean contains(Object key) {
        return mSet.contains(key);
    }

    @Override
    public void clear() {
        mSet.clear();
    }

    @Override
    public Iterator<E> iterator() {
        return mSet.iterator();
    }

    @Override
    public int size() {
        return mSet.size();
    }
}
