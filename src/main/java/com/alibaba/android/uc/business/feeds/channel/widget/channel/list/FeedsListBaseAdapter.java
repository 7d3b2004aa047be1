/*
 * Base contract for feed channel list adapters: declares the data, deletion and lifecycle
 * operations that subclasses implement, and records in mRecyclerView the RecyclerView the adapter
 * is attached to, for subclasses to use.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channel.list;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;

import java.util.List;

public abstract class FeedsListBaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private static transient IpChange $ipChange;
    /**
     * Set in onAttachedToRecyclerView and null before the first attach.
     */
    protected RecyclerView mRecyclerView;

    public abstract void deleteItemData(String str, int i, boolean z, OnDeleteAnimFinishedListener onDeleteAnimFinishedListener);

    public abstract void deleteItemDataWithMoveDuration(String str, long j, int i, boolean z, OnDeleteAnimFinishedListener onDeleteAnimFinishedListener);

    public abstract void destroy();

    public abstract long getChannelId();

    public List<AbstractCardData> getFixedHeaders() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83995")) {
            return (List) ipChange.ipc$dispatch("83995", new Object[]{this});
        }
        // Default has no fixed headers and returns null, so callers must handle null.
        return null;
    }

    public abstract int getStoredItemCount();

    public abstract void init(long j);

    public abstract void notifyDataSetChangedWrapper(boolean z);

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83996")) {
            ipChange.ipc$dispatch("83996", new Object[]{this, recyclerView});
            return;
        }
        super.onAttachedToRecyclerView(recyclerView);
        this.mRecyclerView = recyclerView;
    }

    /**
     * Only checks the hook; FeedsListAdapter overrides it and calls this first.
     */
    public void refreshFirstVisibleCardTopAndBottomDividerWhenDelete() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83997")) {
            ipChange.ipc$dispatch("83997", new Object[]{this});
        }
    }

    public abstract void setChannelId(long j);

    /**
     * Called once a deletion's delay, sized to its animation, has passed.
     */
    public interface OnDeleteAnimFinishedListener {
        void onDeleteAnimFinished();
    }
}
