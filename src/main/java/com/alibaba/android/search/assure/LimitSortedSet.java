package com.alibaba.android.search.assure;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.utils.Lists;
import com.alibaba.doraemon.utils.Preconditions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A sorted set with a size limit, all elements in this will be kept sorted.
 */
public class LimitSortedSet<E> implements Serializable {

    private final List<E> list;
    private final int maxSize;
    private final Comparator<E> mComparator;
    /**
     * Mirrors list.size(): incremented on every stored add, decremented on every removal. equals
     * compares it too.
     */
    private int count;

    /**
     * Copy constructor
     *
     * @param source is to be copied
     */
    LimitSortedSet(LimitSortedSet<E> source) {
        Preconditions.checkNotNull(source);
        list = new ArrayList<>(source.list);
        maxSize = source.maxSize;
        mComparator = source.mComparator;
        count = source.count;
    }

    /**
     * Constructor for inner use
     *
     * @param maxSize the max capacity for this container
     */
    LimitSortedSet(int maxSize, Comparator<E> comparator) {
        Preconditions.checkArgument(maxSize > 0, "maxSize <= 0");
        // Room for maxSize + 1 because add appends before trimming back to maxSize.
        this.list = Lists.newArrayList(maxSize + 1);
        this.maxSize = maxSize;
        mComparator = comparator;
    }

    /**
     * Add element to this set
     *
     * @param value single element
     */
    public void add(@Nullable E value) {
        synchronized (this) {
            // Nulls and equal duplicates are dropped, so no element is stored twice.
            if (value == null || list.contains(value)) {
                return;
            }
            boolean added = list.add(value);
            count++;
            // The whole list is re-sorted on each add, so the new element can land last and be
            // trimmed at once. With maxSize 3 holding a, b, c and d sorting after c, d is removed:
            // entryRemoved(d) fires and entryAdded(d) does not.
            Collections.sort(list, mComparator);
            if (count > maxSize) {
                trimToSize(maxSize);
            }
            // in case the element got removed at trimToSize.
            if (added && list.contains(value)) {
                entryAdded(value);
            }
        }
    }

    /**
     * Removes all elements without notifying entryRemoved.
     */
    public void clear() {
        list.clear();
        this.count = 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LimitSortedSet)) {
            return false;
        }
        LimitSortedSet<?> source = (LimitSortedSet<?>) obj;
        if (source.maxSize != maxSize) {
            return false;
        }
        if (source.count != count) {
            return false;
        }
        final List<?> elements = source.list;
        final int size = elements.size();
        if (size != list.size()) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            Object v1 = elements.get(i);
            // A null element in the other set makes them unequal; add never stores null.
            if (v1 == null) {
                return false;
            }
            if (!v1.equals(list.get(i))) {
                return false;
            }
        }
        return true;
    }

    public synchronized int getSize() {
        return count;
    }

    public boolean isEmpty() {
        return count <= 0;
    }

    /**
     * Remove an element from this set;
     * only the first instance of the equal element is removed.
     */
    public void remove(@Nullable E value) {
        synchronized (this) {
            if (list.remove(value)) {
                count--;
                entryRemoved(value);
            }
        }
    }

    /**
     * Sorting happens only on add, so call this after the fields the comparator reads have
     * changed.
     */
    public void resort() {
        synchronized (this) {
            Collections.sort(list, mComparator);
        }
    }

    public synchronized List<E> snapshot() {
        return new ArrayList<>(list);
    }

    /**
     * Remove entries from the end of the sorted list until the total of entries is less or equal than size.
     *
     * @param maxSize the maximum number of entries to keep.
     */
    public void trimToSize(int maxSize) {
        // Removes from the tail, i.e. the elements sorting last. A size below the field maxSize
        // trims further but does not change the limit used by later adds.
        synchronized (this) {
            while (count > maxSize) {
                E value;
                value = list.remove(list.size() - 1);
                count--;
                entryRemoved(value);
            }
        }
    }

    protected void entryAdded(E value) {
    }

    protected void entryRemoved(E value) {
    }

}
