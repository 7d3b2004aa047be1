/*
 * Reuses objects by threading recycled instances into a singly linked stack through their own next
 * field, so the pool holds no array. obtain pops the most recently recycled instance or asks the
 * creator for a new one. recycle pushes until maxSize is reached. An identity set mirrors the
 * stack, so double recycling and use after recycle are detected by reference rather than by
 * equals.
 */
package com.calteno.open.foundation.utils.collection;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * 对象池：回收的实例通过自身的 next 指针串成链表复用，超过容量的直接丢弃。非线程安全，每个线程各用一个
 */
public class LinkedPool<T extends LinkedPool.ILinkedPoolable> {

    public interface ILinkedPoolable {
        Object getNext();

        void setNext(Object next);
    }

    public interface InstanceCreator<T> {
        @NonNull
        T createInstance();
    }

    private final InstanceCreator<T> creator;
    private final int maxSize;
    /**
     * Contains exactly the instances currently on the stack; an instance dropped because the pool
     * was full is never added.
     */
    private final Set<T> recycled = Collections.newSetFromMap(new IdentityHashMap<T, Boolean>());
    private T head;
    private int size;

    public LinkedPool(@NonNull InstanceCreator<T> creator, int maxSize) {
        this.creator = creator;
        // A negative size is treated as 0; a pool of size 0 keeps nothing, so obtain always
        // creates.
        this.maxSize = Math.max(0, maxSize);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public T obtain() {
        T item = head;
        if (item == null) {
            return creator.createInstance();
        }
        head = (T) item.getNext();
        // Clearing next detaches the instance so it does not keep the rest of the stack reachable.
        item.setNext(null);
        size--;
        recycled.remove(item);
        return item;
    }

    /**
     * 重复回收同一实例会抛出 IllegalStateException
     */
    public void recycle(@NonNull T item) {
        if (recycled.contains(item)) {
            throw new IllegalStateException("already recycled: " + item);
        }
        if (size >= maxSize) {
            return;
        }
        item.setNext(head);
        head = item;
        size++;
        recycled.add(item);
    }

    /**
     * 实例已回收（仍在池中）时抛出 IllegalStateException
     */
    public void ensureNotRecycled(@NonNull T item) {
        if (recycled.contains(item)) {
            throw new IllegalStateException("used after recycle: " + item);
        }
    }

    public int size() {
        return size;
    }
}
