/*
 * Keeps a size-bounded set ordered by a Comparator, evicting from the high end of that order
 * rather than by access time. add inserts into the TreeSet, adds the element's sizeOf weight to a
 * running total, then calls trimToSize, which removes the greatest elements until the total fits
 * maxSizeLimit. Subclasses can override sizeOf to weight elements, and entryAdded or entryRemoved
 * to observe changes. The counters and the tree are guarded by the instance lock. Every method
 * first asks AndroidInstantRuntime whether the $ipChange hook supports its key and, if so, returns
 * the hook's result instead of running its own body.
 */
package com.alibaba.android.dingtalkbase.utils;

import androidx.annotation.Nullable;

import com.alibaba.doraemon.utils.Preconditions;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Comparator;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

public class CompareLruSet<E> {
    private static transient IpChange $ipChange;
    /**
     * Counts elements the tree accepted, including ones trimToSize evicts at once; only toString
     * reports it.
     */
    private int addCount;
    /**
     * Sum of sizeOf over the held elements; it equals the element count while sizeOf keeps its
     * default of 1.
     */
    private int currentSize;
    private int evictCount;
    private int maxSizeLimit;
    /**
     * Ordered by the constructor's comparator, so two elements comparing as 0 are duplicates even
     * when equals differs; last() is always the next eviction victim.
     */
    private TreeSet<E> map;

    public CompareLruSet(int i, Comparator<? super E> comparator) {
        boolean z = false;
        Preconditions.checkArgument(i > 0, "maxSize <= 0");
        if (comparator != null) {
            z = true;
        }
        Preconditions.checkNotNull(Boolean.valueOf(z), "comparator = null");
        this.maxSizeLimit = i;
        this.map = new TreeSet<>(comparator);
    }

    /**
     * Returns sizeOf(e) but fails with IllegalArgumentException when that is zero or negative, so
     * each held element adds a positive weight.
     */
    private int safeSizeOf(E e) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56101")) {
            return ((Integer) ipChange.ipc$dispatch("56101", new Object[]{this, e})).intValue();
        }
        int sizeOf = sizeOf(e);
        Preconditions.checkArgument(sizeOf > 0, "Negative size: " + e + "=" + e);
        return sizeOf;
    }

    public boolean add(E e) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56072")) {
            return ((Boolean) ipChange.ipc$dispatch("56072", new Object[]{this, e})).booleanValue();
        }
        synchronized (this) {
            // TreeSet.add returns false for an element that compares equal to one already held,
            // and then counters and size stay untouched.
            if (this.map.add(e)) {
                this.addCount++;
                this.currentSize += safeSizeOf(e);
                // Trimming runs while this lock is held (it is reentrant), so any evictions and
                // their entryRemoved calls finish before add returns. The new element may itself
                // be evicted: with limit 2 holding 1 and 3, add(2) evicts 3 and returns true,
                // while a later add(5) evicts 5 and returns false without calling entryAdded.
                trimToSize(this.maxSizeLimit);
                if (this.map.contains(e)) {
                    entryAdded(e);
                    return true;
                }
            }
            return false;
        }
    }

    public boolean contains(E e) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56078")) {
            return ((Boolean) ipChange.ipc$dispatch("56078", new Object[]{this, e})).booleanValue();
        }
        synchronized (this) {
            return this.map.contains(e);
        }
    }

    /**
     * Trimming to 0 removes every element, each reported through entryRemoved(true, ...) and
     * counted in evictCount.
     */
    public final void evictAll() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56089")) {
            ipChange.ipc$dispatch("56089", new Object[]{this});
        } else {
            trimToSize(0);
        }
    }

    public final synchronized int evictionCount() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56090")) {
            return ((Integer) ipChange.ipc$dispatch("56090", new Object[]{this})).intValue();
        }
        return this.evictCount;
    }

    public final synchronized int maxSize() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56091")) {
            return ((Integer) ipChange.ipc$dispatch("56091", new Object[]{this})).intValue();
        }
        return this.maxSizeLimit;
    }

    public boolean remove(E e) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56096")) {
            return ((Boolean) ipChange.ipc$dispatch("56096", new Object[]{this, e})).booleanValue();
        }
        synchronized (this) {
            boolean remove = this.map.remove(e);
            if (remove) {
                // The weight comes from the argument, not the stored element, so sizeOf must agree
                // for elements the comparator treats as equal, or currentSize drifts and
                // trimToSize later throws.
                this.currentSize -= safeSizeOf(e);
                // false marks an explicit removal, as opposed to the true that trimToSize passes
                // for evictions.
                entryRemoved(false, e);
            }
            return remove;
        }
    }

    /**
     * The new limit is set under the lock, then trimToSize runs outside it and takes the lock once
     * per evicted element, so other threads can interleave between evictions.
     */
    public void resize(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56100")) {
            ipChange.ipc$dispatch("56100", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        Preconditions.checkArgument(i > 0, "maxSize <= 0");
        synchronized (this) {
            this.maxSizeLimit = i;
        }
        trimToSize(i);
    }

    public final synchronized int size() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56107")) {
            return ((Integer) ipChange.ipc$dispatch("56107", new Object[]{this})).intValue();
        }
        return this.currentSize;
    }

    public final synchronized Set<E> snapshot() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56114")) {
            return (Set) ipChange.ipc$dispatch("56114", new Object[]{this});
        }
        // Passing the TreeSet selects the SortedSet constructor, so the copy keeps the same
        // comparator and order; later changes to this set don't reach it.
        return new TreeSet(this.map);
    }

    @Override
    public String toString() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56117")) {
            return (String) ipChange.ipc$dispatch("56117", new Object[]{this});
        }
        // Formats with the default locale; the current total weight is not part of the text.
        return String.format(Locale.getDefault(), "CompareLruSet[maxSize=%d, addCount=%d, evictCount=%d]", new Object[]{Integer.valueOf(this.maxSizeLimit), Integer.valueOf(this.addCount), Integer.valueOf(this.evictCount)});
    }

    /**
     * Evicts the greatest element one at a time until currentSize is at most i; with i = 0
     * everything goes.
     */
    public void trimToSize(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56122")) {
            ipChange.ipc$dispatch("56122", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        // Evict the last elements of the sorted set until the total size fits.
        while (true) {
            E last;
            synchronized (this) {
                // Catches bookkeeping that went negative or left weight behind in an empty tree,
                // as when sizeOf gives different weights for the same element at add and at
                // removal.
                if (this.currentSize < 0 || (this.map.isEmpty() && this.currentSize != 0)) {
                    throw new IllegalStateException(getClass().getName() + ".sizeOf() is reporting inconsistent results!");
                }
                if (this.currentSize <= i) {
                    return;
                }
                last = this.map.last();
                if (last == null) {
                    return;
                }
                this.currentSize -= safeSizeOf(last);
                this.evictCount++;
                this.map.remove(last);
            }
            // Called after leaving the inner lock, so an override runs without holding it unless
            // the caller, such as add, already holds it.
            entryRemoved(true, last);
        }
    }

    /**
     * Hook with no default behaviour, called only when an added element survives the trim.
     */
    protected void entryAdded(@Nullable E e) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56080")) {
            ipChange.ipc$dispatch("56080", new Object[]{this, e});
        }
    }

    /**
     * Hook with no default behaviour; z is true for evictions by trimToSize and false for remove.
     */
    protected void entryRemoved(boolean z, E e) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56084")) {
            ipChange.ipc$dispatch("56084", new Object[]{this, Boolean.valueOf(z), e});
        }
    }

    /**
     * Default weight of 1 per element; overrides must return a positive value that stays the same
     * for a given element.
     */
    protected int sizeOf(E e) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56110")) {
            return ((Integer) ipChange.ipc$dispatch("56110", new Object[]{this, e})).intValue();
        }
        return 1;
    }
}
