/*
 * Base adapter for list views whose rows come from a List held by the adapter; subclasses supply
 * getView, while the count, item lookup and ids come from that list. The list can be replaced by
 * copying with setList or setCopyList, or extended with setMoreList, and each of these ends in
 * notifyDataSetChanged so attached views refresh. A null list counts as empty.
 */
package com.alibaba.android.user.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter with a {@link java.util.List} back-end.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

    protected Activity mContext;
    protected List<T> mList;
    protected ListView mListView;

    public ArrayListAdapter(Activity context) {
        mContext = context;
        mList = new ArrayList<T>();
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show through the
     * adapter; the list may be null.
     */
    public ArrayListAdapter(Activity context, List<T> list) {
        mContext = context;
        mList = list;
    }

    public Activity getActivity() {
        return mContext;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with an item when items move.
        return position;
    }

    @Override
    public abstract View getView(int position, View convertView,
                                 ViewGroup parent);

    public List<T> getList() {
        return mList;
    }

    public void setList(List<T> list) {
        setCopyList(list);
    }

    public ListView getListView() {
        return mListView;
    }

    public void setList(T[] list) {
        // Copies the array into a new list, then goes through setCopyList like the List overload.
        List<T> mlist = new ArrayList<T>(list.length);
        for (T item : list) {
            mlist.add(item);
        }

        setList(mlist);
    }

    public void setListView(ListView listview) {
        this.mListView = listview;
    }

    public void setMoreList(List<T> list) {
        if (list != null) {
            // A missing backing list is created on demand; a null argument adds nothing but still
            // triggers a refresh.
            if (this.mList == null) {
                this.mList = new ArrayList<T>();
            }
            this.mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Sets a copy of the list without adding it to the List reference passed.
     *
     * @param list the object to use as data source for this Adapter
     */
    public void setCopyList(List<T> list) {
        // When the caller passes the adapter's own list, clearing it first would wipe the data
        // before copying, so only a refresh is done.
        if (list != null && list == mList) {
            notifyDataSetChanged();
            return;
        }
        // Otherwise the existing list is cleared and refilled in place; if it came from the
        // two-argument constructor, the caller's list is emptied and refilled as well.
        if (mList != null) {
            mList.clear();
        } else {
            mList = new ArrayList<T>();
        }
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

}
