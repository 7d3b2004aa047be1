/*
 * Generic BaseAdapter base that keeps items in its own ArrayList and leaves row views to
 * subclasses. setDataList replaces the contents and appendDataList adds to them, and either one
 * requests a redraw. Item ids are just positions, and reads outside the list give null.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonBaseAdapter<T> extends BaseAdapter {
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * Owned by the adapter. setDataList copies entries into it rather than keeping the caller's
     * list.
     */
    private List<T> items = new ArrayList<>();
    protected Context mContext;
    protected LayoutInflater mInflater;

    /**
     * A null context throws, because the inflater is built from it.
     */
    public CommonBaseAdapter(Context context) {
        if (context != null) {
            this.mContext = context;
            this.mInflater = LayoutInflater.from(context);
            return;
        }
        throw new RuntimeException("context cannot be null");
    }

    public void appendDataList(List<T> dataList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57191")) {
            ipChange.ipc$dispatch("57191", new Object[]{this, dataList});
        } else if (dataList != null && !dataList.isEmpty()) {
            this.items.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    @Override
    public final int getCount() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "57196") ? ((Integer) ipChange.ipc$dispatch("57196", new Object[]{this})).intValue() : this.items.size();
    }

    /**
     * Returns the live internal list. Changes made through it need notifyDataSetChanged.
     */
    protected List<T> getDataList() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "57200") ? (List) ipChange.ipc$dispatch("57200", new Object[]{this}) : this.items;
    }

    @Override
    public final T getItem(int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57204")) {
            return (T) ipChange.ipc$dispatch("57204", new Object[]{this, Integer.valueOf(position)});
        } else if (position < 0 || position >= this.items.size()) {
            return null;
        } else {
            return this.items.get(position);
        }
    }

    @Override
    public final long getItemId(int position) {
        IpChange ipChange = $ipChange;
        // The id is the position itself, so it changes when items shift.
        return AndroidInstantRuntime.support(ipChange, "57212") ? ((Long) ipChange.ipc$dispatch("57212", new Object[]{this, Integer.valueOf(position)})).longValue() : (long) position;
    }

    public void setDataList(List<T> dataList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57219")) {
            ipChange.ipc$dispatch("57219", new Object[]{this, dataList});
            return;
        }
        // Clears first, so a null or empty argument leaves the adapter empty. It still notifies in
        // that case.
        this.items.clear();
        if (dataList != null && !dataList.isEmpty()) {
            this.items.addAll(dataList);
        }
        notifyDataSetChanged();
    }
}
