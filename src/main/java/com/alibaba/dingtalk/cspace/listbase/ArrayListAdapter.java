package com.alibaba.dingtalk.cspace.listbase;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of the drive screens backed by a {@link List}. Subclasses inflate rows with
 * {@link #mContext} and read rows from {@link #mList}.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mList;
    protected ListView mListView;

    public ArrayListAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<T>();
    }

    /**
     * The given list is held as-is, not copied; later setList calls clear and refill it.
     */
    public ArrayListAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public T getItem(int position) {
        if (mList == null || position < 0 || position >= mList.size()) {
            return null;
        }
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    public List<T> getList() {
        return mList;
    }

    public void setList(List<T> list) {
        setCopyList(list);
    }

    public void setList(T[] list) {
        List<T> copy = new ArrayList<T>(list.length);
        for (T item : list) {
            copy.add(item);
        }
        setList(copy);
    }

    public ListView getListView() {
        return mListView;
    }

    public void setListView(ListView listView) {
        this.mListView = listView;
    }

    /**
     * Appends to the current list; a null list only refreshes.
     */
    public void setMoreList(List<T> list) {
        if (list != null) {
            if (mList == null) {
                mList = new ArrayList<T>();
            }
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the rows with a copy of the given list, reusing the current list instance.
     */
    public void setCopyList(List<T> list) {
        if (list != null && list == mList) {
            list = new ArrayList<T>(list);
        }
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
