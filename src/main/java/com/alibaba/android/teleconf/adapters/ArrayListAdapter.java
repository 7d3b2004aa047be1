/*
 * Backs a ListView with an in-memory list: getCount, getItem and getItemId read mList, while
 * subclasses supply getView. Within this class, mList is changed by setCopyList and setMoreList,
 * and both end with notifyDataSetChanged so the view redraws. Both setList overloads funnel into
 * setCopyList, which refills mList in place, while setMoreList appends. The Activity and ListView
 * are simply held and handed back by getActivity and getListView.
 */
package com.alibaba.android.teleconf.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public abstract class ArrayListAdapter<T> extends BaseAdapter {
    // Hot-patch hook; when set, methods are dispatched to the patched implementation
    private static transient IpChange $ipChange;
    protected ListView mListView;
    protected Activity mContext;
    /**
     * May be null when the two-argument constructor gets null; getCount, getItem and both setters
     * handle that case, and the setters create an ArrayList on first fill.
     */
    protected List<T> mList;

    public Activity getActivity() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29665")) {
            return (Activity) ipChange.ipc$dispatch("29665", new Object[]{this});
        }
        return this.mContext;
    }

    @Override // android.widget.Adapter, android.widget.BaseAdapter
    public int getCount() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29728")) {
            return ((Integer) ipChange.ipc$dispatch("29728", new Object[]{this})).intValue();
        }
        // A null list counts as empty, so the view shows nothing rather than failing.
        List<T> list = this.mList;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override // android.widget.Adapter, android.widget.BaseAdapter
    public Object getItem(int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29736")) {
            return ipChange.ipc$dispatch("29736", new Object[]{this, Integer.valueOf(position)});
        }
        // A null list yields null for any position; otherwise an out-of-range position goes
        // straight to List.get and fails there.
        List<T> list = this.mList;
        if (list == null) {
            return null;
        }
        return list.get(position);
    }

    @Override // android.widget.Adapter, android.widget.BaseAdapter
    public long getItemId(int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29772")) {
            return ((Long) ipChange.ipc$dispatch("29772", new Object[]{this, Integer.valueOf(position)})).longValue();
        }
        // The id is just the position, so ids shift when items are inserted or removed; position 3
        // always reports id 3, whatever item sits there.
        return (long) position;
    }

    public List<T> getList() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29781")) {
            return (List) ipChange.ipc$dispatch("29781", new Object[]{this});
        }
        return this.mList;
    }

    public ListView getListView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29788")) {
            return (ListView) ipChange.ipc$dispatch("29788", new Object[]{this});
        }
        return this.mListView;
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public abstract View getView(int position, View view, ViewGroup viewGroup);

    public void setCopyList(List<T> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29837")) {
            ipChange.ipc$dispatch("29837", new Object[]{this, list});
            return;
        }
        // The list is refilled in place rather than replaced. A list handed to the two-argument
        // constructor is therefore cleared and refilled too. Passing mList itself only refreshes.
        List<T> list2 = this.mList;
        if (list != null && list == list2) {
            notifyDataSetChanged();
            return;
        }
        if (list2 != null) {
            list2.clear();
        } else {
            this.mList = new ArrayList();
        }
        // A null argument leaves mList empty after the clear: a three-item list becomes zero
        // items, and the view is still notified.
        if (list != null) {
            this.mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setList(List<T> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29868")) {
            ipChange.ipc$dispatch("29868", new Object[]{this, list});
        } else {
            // Both setList overloads end here, so they share setCopyList's in-place refill.
            setCopyList(list);
        }
    }

    public void setListView(ListView listView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29911")) {
            ipChange.ipc$dispatch("29911", new Object[]{this, listView});
            return;
        }
        this.mListView = listView;
    }

    public void setMoreList(List<T> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29943")) {
            ipChange.ipc$dispatch("29943", new Object[]{this, list});
            return;
        }
        // Appends rather than replaces: two items plus a three-item page gives five. A null page
        // adds nothing but still triggers a redraw.
        if (list != null) {
            if (this.mList == null) {
                this.mList = new ArrayList();
            }
            this.mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public ArrayListAdapter(Activity context) {
        this.mContext = context;
        // A fresh list owned by the adapter, so setCopyList can clear it without touching caller
        // data.
        this.mList = new ArrayList();
    }

    public void setList(T[] ts) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29887")) {
            ipChange.ipc$dispatch("29887", new Object[]{this, ts});
            return;
        }
        // A null array throws NullPointerException here. The items are copied twice, once into
        // this temporary list and again into mList by setCopyList, so the array is not kept by the
        // adapter.
        ArrayList arrayList = new ArrayList(ts.length);
        for (T t : ts) {
            arrayList.add(t);
        }
        setList(arrayList);
    }

    public ArrayListAdapter(Activity context, List<T> data) {
        this.mContext = context;
        // Stores the caller's list itself, not a copy, so outside edits to it show up here, and
        // setCopyList or setMoreList will modify the caller's list.
        this.mList = data;
    }
}
