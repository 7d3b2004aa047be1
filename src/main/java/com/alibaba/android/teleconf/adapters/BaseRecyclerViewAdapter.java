/*
 * Holds a list of items for a RecyclerView and routes item clicks to a listener, while subclasses
 * create and bind the view holders. mInfoList stays null until the first setList, and getItemCount
 * treats null as zero. setList, clearList and removeItem change the list without notifying the
 * RecyclerView, whereas setCopyList calls setList and then notifyDataSetChanged. onClick works
 * only for item views whose tag holds an Integer position.
 */
package com.alibaba.android.teleconf.adapters;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewAdapter.BaseViewHolder> implements View.OnClickListener {
    // Hot-patch hook; when set, methods are dispatched to the patched implementation
    private static transient IpChange $ipChange;
    protected Context mContext;
    /**
     * Null until setList or setCopyList first runs; the constructor does not create it.
     */
    protected List<T> mInfoList;
    /**
     * onClick only ever calls the two-argument onItemClick; the overload taking a ConfAction is
     * not called by this class.
     */
    protected OnItemClickListener mItemClickListener;
    protected int mItemViewWidth;

    public interface OnItemClickListener {
        void onItemClick(View view, int i);

        void onItemClick(View view, int i, VoipConfContract.ConfAction confAction);
    }

    public BaseRecyclerViewAdapter(Context context) {
        this.mContext = context;
    }

    public void clearList() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30016")) {
            ipChange.ipc$dispatch("30016", new Object[]{this});
            return;
        }
        // Empties the list in place without notifying the RecyclerView, so the caller must refresh
        // the view afterwards.
        List<T> list = this.mInfoList;
        if (list != null) {
            list.clear();
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30039")) {
            ipChange.ipc$dispatch("30039", new Object[]{this, view});
            return;
        }
        OnItemClickListener onItemClickListener = this.mItemClickListener;
        if (onItemClickListener != null) {
            // The tag must be an Integer: a view with no tag throws NullPointerException on
            // unboxing, and any other type throws ClassCastException.
            onItemClickListener.onItemClick(view, ((Integer) view.getTag()).intValue());
        }
    }

    public void removeItem(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30042")) {
            ipChange.ipc$dispatch("30042", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        // Out-of-range indexes are ignored: with three items, -1 or 3 removes nothing, while 2
        // removes the last. No change notice is sent, so the caller has to notify, for example
        // with notifyItemRemoved.
        if (i >= 0) {
            List<T> list = this.mInfoList;
            if (list != null && i < list.size()) {
                List<T> list2 = this.mInfoList;
                if (list2 != null) {
                    list2.remove(i);
                }
            }
        }
    }

    public void setCopyList(List<T> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30058")) {
            ipChange.ipc$dispatch("30058", new Object[]{this, list});
            return;
        }
        // Same refill as setList, followed by a full refresh of every bound item.
        setList(list);
        notifyDataSetChanged();
    }

    public void setItemViewWidth(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30070")) {
            ipChange.ipc$dispatch("30070", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        this.mItemViewWidth = i;
    }

    public void setList(List<T> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30079")) {
            ipChange.ipc$dispatch("30079", new Object[]{this, list});
            return;
        }
        // Refills in place. If list is mInfoList itself, the clear empties it first and addAll
        // then adds nothing, leaving zero items.
        List<T> list2 = this.mInfoList;
        if (list2 != null) {
            list2.clear();
        } else {
            this.mInfoList = new ArrayList();
        }
        // A null argument just leaves the list empty.
        if (list != null) {
            this.mInfoList.addAll(list);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30088")) {
            ipChange.ipc$dispatch("30088", new Object[]{this, onItemClickListener});
            return;
        }
        this.mItemClickListener = onItemClickListener;
    }

    /**
     * A plain holder wrapping the item view, used as the adapter's holder type so subclasses share
     * one holder base.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View view) {
            super(view);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30030")) {
            return ((Integer) ipChange.ipc$dispatch("30030", new Object[]{this})).intValue();
        }
        List<T> list = this.mInfoList;
        if (list != null) {
            return list.size();
        }
        return 0;
    }
}
