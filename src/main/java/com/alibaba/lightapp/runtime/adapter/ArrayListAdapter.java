/*
 * Adapts a mutable list to an Android list view: subclasses supply the views, and this base class
 * answers count and item lookups from the held list. Methods that change the list notify observers
 * afterwards. setList, copyList and clear call a hook, empty by default, before notifying. A null
 * list reads as empty, and the add methods create one when needed.
 */
package com.alibaba.lightapp.runtime.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ArrayListAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    protected List<T> mList;

    public ArrayListAdapter(Context context) {
        this(context, null);
    }

    public ArrayListAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
    }

    public List<T> getList() {
        return mList;
    }

    /**
     * Keeps the caller's list by reference, so the caller's later changes show through after the
     * next notify.
     */
    public void setList(List<T> list) {
        mList = list;
        onSetList(list);
        notifyDataSetChanged();
    }

    /**
     * Builds a fresh ArrayList, so later changes to the argument do not reach the adapter; a null
     * argument yields an empty list.
     */
    public void copyList(List<T> list) {
        int size = list != null ? list.size() : 0;

        ArrayList<T> newList = new ArrayList<T>(size);
        if (list != null) {
            newList.addAll(list);
        }
        mList = newList;
        onCopyList(newList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public T getItem(int position) {
        // An out-of-range position or a null list gives null instead of throwing; for example,
        // position 3 with two items returns null.
        if (position >= 0 && position < getCount() && mList != null
                && position < mList.size()) {
            return mList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void add(T object) {
        if (mList == null) {
            mList = new ArrayList<T>();
        }
        mList.add(object);
        notifyDataSetChanged();
    }

    public void add(int index, T object) {
        if (mList == null) {
            mList = new ArrayList<T>();
        }
        mList.add(index, object);
        notifyDataSetChanged();
    }

    public void add(List<T> list) {
        if (mList == null) {
            mList = new ArrayList<T>();
        }
        // A null or empty argument still leaves an empty backing list created, but returns without
        // notifying.
        if (list == null || list.isEmpty()) {
            return;
        }

        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        List<T> copyList = mList;
        // The list is cleared in place, so a caller holding the same reference from getList or
        // setList also sees it emptied. An already empty list stays assigned rather than becoming
        // null.
        if (copyList != null && copyList.size() > 0) {
            copyList.clear();
            mList = null;
        }
        onClear();
        notifyDataSetChanged();
    }

    // hook for subclasses, called after the list has been cleared
    protected void onClear() {

    }

    // hook for subclasses, called after the list has been copied
    protected void onCopyList(List<T> list) {

    }

    // hook for subclasses, called after the list has been replaced
    protected void onSetList(List<T> list) {

    }
}
