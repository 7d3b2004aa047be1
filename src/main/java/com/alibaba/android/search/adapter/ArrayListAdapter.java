/*
 * Backs an Android list widget with a mutable List of items, leaving row views to subclasses
 * through getView. Count and item lookups read mList directly and treat a null list as empty.
 * setList and setCopyList replace the contents in place, and setMoreList appends to them. Each of
 * these ends with notifyDataSetChanged so the attached view rebinds.
 */
package com.alibaba.android.search.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public abstract class ArrayListAdapter<T> extends BaseAdapter {

    protected Activity mContext;
    /**
     * A list given to the constructor is held by reference, so later setList calls clear and
     * refill that same object rather than a copy.
     */
    protected List<T> mList;
    protected ListView mListView;

    public ArrayListAdapter(Activity context) {
        mContext = context;
        mList = new ArrayList<T>();
    }

    public ArrayListAdapter(Activity context, List<T> list) {
        mContext = context;
        mList = list;
    }

    public abstract View getView(int position, View convertView, ViewGroup parent);

    public Activity getActivity() {
        return mContext;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<T> getList() {
        return mList;
    }

    public ListView getListView() {
        return mListView;
    }

    public void setCopyList(List<T> copyList) {
        // Passing the held list itself only notifies, because clearing it first would also empty
        // the source and lose every item.
        if (copyList != null && copyList == mList) {
            notifyDataSetChanged();
            return;
        }
        if (mList != null) {
            mList.clear();
        } else {
            mList = new ArrayList<T>();
        }
        if (copyList != null) {
            mList.addAll(copyList);
        }
        notifyDataSetChanged();
    }

    public void setList(List<T> list) {
        setCopyList(list);
    }

    public void setList(T[] list) {
        List<T> listData = new ArrayList<T>(list.length);
        for (T item : list) {
            listData.add(item);
        }
        setList(listData);
    }

    public void setListView(ListView listView) {
        mListView = listView;
    }

    public void setMoreList(List<T> moreData) {
        if (moreData != null) {
            if (mList == null) {
                mList = new ArrayList<T>();
            }
            mList.addAll(moreData);
        }
        notifyDataSetChanged();
    }

}
