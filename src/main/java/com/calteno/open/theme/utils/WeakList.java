/*
 * Keeps a list of elements through weak references, so being listed here does not stop an object
 * from being garbage collected. Every reference is registered with one shared queue, and most read
 * methods first drain that queue to drop entries whose objects were collected, so size and
 * positions can shrink between calls. Lookups match by identity rather than equals. get or remove
 * by position return null when that element was already collected.
 */
package com.calteno.open.theme.utils;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WeakList<E> {

    private List<WeakReference<E>> references = null;
    /**
     * The collector enqueues a reference here once its object is cleared, and expungeStaleEntries
     * polls it.
     */
    private ReferenceQueue<Object> queue = new ReferenceQueue<Object>();

    public WeakList() {
        this(32);
    }

    public WeakList(int initCapacity) {
        references = new ArrayList<WeakReference<E>>(initCapacity);
    }

    // Drops the references whose objects have already been collected.
    private void expungeStaleEntries() {
        Reference<? extends Object> r;
        while ((r = queue.poll()) != null) {
            // Queued entries are the same reference objects held in the list, so identity equality
            // removes exactly that entry; one already dropped by clear is simply not found.
            references.remove(r);
        }
    }

    public boolean add(E object) {
        return references.add(new WeakReference<E>(object, queue));
    }

    public void add(int loc, E object) {
        WeakReference<E> reference = new WeakReference<E>(object, queue);
        references.add(loc, reference);
    }

    public boolean addAll(Collection<? extends E> collection) {
        for (E object : collection) {
            add(object);
        }
        // Reports true whenever the input was non-empty, since each ArrayList add succeeds.
        return !collection.isEmpty();
    }

    public boolean addAll(WeakList<? extends E> list) {
        for (int i = 0; i < list.size(); i++) {
            add(list.get(i));
        }
        return !list.isEmpty();
    }

    /**
     * loc advances after each insert to keep the collection's order, e.g. adding [a, b] at 1 into
     * [x, y] gives [x, a, b, y].
     */
    public boolean addAll(int loc, Collection<? extends E> collection) {
        for (E object : collection) {
            add(loc, object);
            loc++;
        }
        return !collection.isEmpty();
    }

    public void clear() {
        references.clear();
    }

    public boolean contains(Object object) {
        return indexOf(object) >= 0;
    }

    /**
     * An empty collection yields true, and the loop keeps going after a miss instead of stopping
     * early.
     */
    public boolean containsAll(Collection<?> collection) {
        this.expungeStaleEntries();
        boolean allIn = true;
        for (Object obj : collection) {
            if (!contains(obj)) {
                allIn = false;
            }
        }
        return allIn;
    }

    /**
     * Nothing is expunged here, so the index addresses the raw list and a collected entry reads as
     * null.
     */
    public E get(int location) {
        WeakReference<E> r = references.get(location);
        return r.get();
    }

    public int indexOf(Object object) {
        this.expungeStaleEntries();
        // A null argument always gives -1, so cleared entries that read null are never reported as
        // matches.
        if (references.isEmpty() || object == null) {
            return -1;
        }
        for (int i = 0, size = references.size(); i < size; i++) {
            WeakReference<E> r = references.get(i);
            // Identity comparison: an equal but distinct object is not found.
            if (r != null && r.get() == object) {
                return i;
            }
        }
        return -1;
    }

    public boolean isEmpty() {
        this.expungeStaleEntries();
        return references.isEmpty();
    }

    public int lastIndexOf(Object object) {
        this.expungeStaleEntries();
        if (references.isEmpty() || object == null) {
            return -1;
        }
        for (int i = references.size() - 1; i >= 0; i--) {
            WeakReference<E> r = references.get(i);
            if (r.get() == object) {
                return i;
            }
        }
        return -1;
    }

    public boolean remove(Object object) {
        int removeIndex = indexOf(object);
        if (removeIndex >= 0) {
            references.remove(removeIndex);
            return true;
        }
        return false;
    }

    public E remove(int location) {
        WeakReference<E> r = references.remove(location);
        return r.get();
    }

    public boolean removeAll(Collection<?> collection) {
        this.expungeStaleEntries();
        boolean success = true;
        for (Object o : collection) {
            // Every element is still tried, and the result is false if any one of them was absent.
            if (remove(o) == false) {
                success = false;
            }
        }
        return success;
    }

    public boolean retainAll(Collection<?> collection) {
        references.clear();
        boolean success = true;
        for (Object o : collection) {
            if (add((E) o) == false) {
                success = false;
            }
        }
        return success;
    }

    public int size() {
        this.expungeStaleEntries();
        return references.size();
    }

    public Object[] toArray() {
        this.expungeStaleEntries();
        int size = size();
        Object[] array = new Object[size];
        for (int i = 0; i < size; i++) {
            // An entry collected after the expunge above is stored as null.
            array[i] = references.get(i).get();
        }
        return array;
    }
}
