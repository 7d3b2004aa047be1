/*
 * Keeps unique elements in insertion order and lets subclasses react when an element really enters
 * or leaves the set.
 */
package com.alibaba.android.search.assure;

import java.util.LinkedHashSet;

public class AssureTempCache<E> extends LinkedHashSet<E> {

    @Override
    public boolean add(E object) {
        // The hooks fire only on a real change, so adding a present element or removing an absent
        // one stays silent.
        boolean added = super.add(object);
        if (added) {
            onEntryAdded(object);
        }
        return added;
    }

    @Override
    public boolean remove(Object object) {
        boolean removed = super.remove(object);
        if (removed) {
            onEntryRemoved(object);
        }
        return removed;
    }

    protected void onEntryAdded(E key) {
    }

    protected void onEntryRemoved(Object key) {
    }

}
