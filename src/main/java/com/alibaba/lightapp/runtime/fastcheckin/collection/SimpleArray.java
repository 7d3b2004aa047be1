/*
 * Wraps an ArrayList as a serializable, unsynchronized item collection that hands out its backing
 * list and iterator directly, so changes made through either reach the same storage.
 */
package com.alibaba.lightapp.runtime.fastcheckin.collection;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ItemCollection;

/**
 * 通用的非synchronized的ArrayList包装类
 */
public class SimpleArray<T> implements ItemCollection<T>, Serializable {

    private static final long serialVersionUID = 1189260869493682905L;
    private List<T> data = new ArrayList<T>();

    public List<T> get() {
        return data;
    }

    public int size() {
        return this.data.size();
    }

    /**
     * Only the upper bound is checked: a position at or past the size yields null, while a
     * negative position still reaches ArrayList.get and throws.
     */
    public T get(int pos) {
        return pos < data.size() ? data.get(pos) : null;
    }

    /**
     * Single adds stay unique through a linear equals-based contains scan; addAll below appends
     * without that check.
     */
    public void add(T t) {
        if (!this.data.contains(t)) {
            this.data.add(t);
        }
    }

    public void remove(T t) {
        if (this.data.contains(t)) {
            this.data.remove(t);
        }
    }

    public boolean contains(T t) {
        return this.data.contains(t);
    }

    public void addAll(List<T> collection) {
        if (null != collection && 0 != collection.size()) {
            this.data.addAll(collection);
        }
    }

    public boolean isEmpty() {
        return data == null || data.size() == 0;
    }

    @NonNull
    @Override
    public Iterator<T> iterator() {
        return data.iterator();
    }

}
