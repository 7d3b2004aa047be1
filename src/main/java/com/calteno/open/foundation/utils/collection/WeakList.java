/*
 * Ordered list that holds its elements only through WeakReferences, all registered with one
 * ReferenceQueue. After the garbage collector clears a referent, its reference appears on the
 * queue, and expunge drops it from refs. Most lookups and size checks call expunge first. add,
 * get, remove(int) and clear do not, so positions can still hold cleared entries whose get returns
 * null. Membership is by identity (==), not equals.
 */
package com.calteno.open.foundation.utils.collection;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 自动回收空元素的弱引用集合
 */
public class WeakList<E> {

    private final ReferenceQueue<Object> queue;

    private List<WeakReference<E>> refs;

    public WeakList() {
        queue = new ReferenceQueue<>();
        refs = new ArrayList<>();
    }

    /**
     * Removes each queued reference by the List's equals, which for WeakReference is identity, so
     * only that exact entry goes.
     */
    private void expunge() {
        Reference<?> ref;
        while ((ref = queue.poll()) != null) {
            refs.remove(ref);
        }
    }

    public boolean add(E o) {
        return refs.add(new WeakReference<>(o, queue));
    }

    public void add(int index, E object) {
        WeakReference<E> ref = new WeakReference<>(object, queue);
        refs.add(index, ref);
    }

    /**
     * Returns true whenever c is non-empty; index advances so the elements keep their order from
     * c.
     */
    public boolean addAll(int index, Collection<? extends E> c) {
        for (E e : c) {
            add(index++, e);
        }
        return !c.isEmpty();
    }

    public boolean addAll(Collection<? extends E> c) {
        for (E e : c) {
            add(e);
        }
        return !c.isEmpty();
    }

    public void clear() {
        refs.clear();
    }

    public boolean contains(Object object) {
        return !(indexOf(object) < 0);
    }

    /**
     * Returns true only if every element of c is present by identity; an empty c gives true.
     */
    public boolean containsAll(Collection<?> c) {
        boolean changed = true;
        expunge();
        for (Object o : c) {
            if (!contains(o)) {
                changed = false;
            }
        }
        return changed;
    }

    public E get(int index) {
        return refs.get(index).get();
    }

    /**
     * null is never found, because cleared references also read as null.
     */
    public int indexOf(Object object) {
        expunge();
        if (!refs.isEmpty() && object != null) {
            for (int i = 0, n = refs.size(); i < n; i++) {
                if (refs.get(i).get() == object) {
                    return i;
                }
            }
        }
        return -1;
    }

    public boolean isEmpty() {
        expunge();
        return refs.isEmpty();
    }

    public int lastIndexOf(Object object) {
        expunge();
        if (!refs.isEmpty() && object != null) {
            for (int i = refs.size() - 1; i >= 0; i--) {
                if (refs.get(i).get() == object) {
                    return i;
                }
            }
        }
        return -1;
    }

    public boolean remove(Object object) {
        int index = indexOf(object);
        if (index >= 0) {
            refs.remove(index);
            return true;
        }
        return false;
    }

    public E remove(int index) {
        return refs.remove(index).get();
    }

    /**
     * Returns true only when every element of c was found and removed; a single miss makes it
     * false even if others were removed.
     */
    public boolean removeAll(Collection<?> c) {
        boolean changed = true;
        expunge();
        for (Object o : c) {
            if (!remove(o)) {
                changed = false;
            }
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    public boolean retainAll(Collection<?> c) {
        boolean changed = false;
        expunge();
        for (int i = refs.size() - 1; i >= 0; i--) {
            E e = refs.get(i).get();
            if (e == null || !c.contains(e)) {
                refs.remove(i);
                changed = true;
            }
        }
        return changed;
    }

    public int size() {
        expunge();
        return refs.size();
    }

    /**
     * An entry can still be null if its referent is collected between expunge and reading it.
     */
    public Object[] toArray() {
        expunge();
        int size = size();
        Object[] array = new Object[size];
        for (int i = 0; i < size; i++) {
            array[i] = refs.get(i).get();
        }
        return array;
    }

}
