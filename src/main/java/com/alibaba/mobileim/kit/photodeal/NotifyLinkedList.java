/*
 * Undo list that tells one listener when entries are added or removed; only add, removeLast and
 * clear are overridden to notify.
 */
package com.alibaba.mobileim.kit.photodeal;

import java.util.LinkedList;

/**
 * 编辑动作列表：增删时通知监听者（用于刷新撤销按钮）
 */
public class NotifyLinkedList<E> extends LinkedList<E> {

    public interface LinkedListOperateListner {
        void notifyAdd();

        void notifyremove();
    }

    /**
     * At most one listener; setting another replaces it.
     */
    private LinkedListOperateListner listener;

    public void setLinkedListOperateListner(LinkedListOperateListner listener) {
        this.listener = listener;
    }

    @Override
    public boolean add(E e) {
        boolean added = super.add(e);
        if (listener != null) {
            listener.notifyAdd();
        }
        return added;
    }

    @Override
    public E removeLast() {
        // On an empty list the superclass throws before the listener is called.
        E e = super.removeLast();
        if (listener != null) {
            listener.notifyremove();
        }
        return e;
    }

    @Override
    public void clear() {
        // Notifies even when the list was already empty.
        super.clear();
        if (listener != null) {
            listener.notifyremove();
        }
    }
}
