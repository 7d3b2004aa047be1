/*
 * Reads and sets the state of a LoadingFooter that sits as the footer of a
 * HeaderAndFooterRecyclerViewAdapter wrapping a RecyclerView's items. Each method first checks
 * that the RecyclerView's current adapter is that wrapper. With any other adapter, or none, the
 * getter reports Normal and the setters do nothing. The footer view is cast to LoadingFooter, so a
 * footer of any other view type on such an adapter makes these calls throw ClassCastException. The
 * longer setter can create and add the footer and then scrolls to the end of the list; the short
 * one only updates a footer that already exists.
 */
package com.alibaba.android.uc.framework.ui.widget.recyclerview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class RecyclerViewStateUtils {
    // Hot-patch hook; when set, calls are dispatched to the patch instead
    private static transient IpChange $ipChange;

    /**
     * Gets the state of the RecyclerView's footer
     */
    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93588")) {
            return (LoadingFooter.State) ipChange.ipc$dispatch("93588", new Object[]{recyclerView});
        }
        // Normal is the fallback when the adapter is not the wrapper or has no footer yet.
        LoadingFooter.State state = LoadingFooter.State.Normal;
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter != null && (outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            HeaderAndFooterRecyclerViewAdapter headerAndFooterAdapter = (HeaderAndFooterRecyclerViewAdapter) outerAdapter;
            if (headerAndFooterAdapter.getFooterViewsCount() > 0) {
                LoadingFooter footer = (LoadingFooter) headerAndFooterAdapter.getFooterView();
                return footer.getState();
            }
        }
        return state;
    }

    /**
     * Set the state of RecyclerView's footer
     */
    public static void setFooterViewState(Context context, RecyclerView recyclerView, int itemCount, LoadingFooter.State state, View.OnClickListener errorListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93589")) {
            ipChange.ipc$dispatch("93589", new Object[]{context, recyclerView, Integer.valueOf(itemCount), state, errorListener});
            return;
        }
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter != null && (outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            HeaderAndFooterRecyclerViewAdapter headerAndFooterAdapter = (HeaderAndFooterRecyclerViewAdapter) outerAdapter;
            // itemCount is a threshold. The footer is touched only when the inner adapter holds at
            // least that many items, so with itemCount 20 and 15 inner items the call does
            // nothing.
            if (headerAndFooterAdapter.getInnerAdapter().getItemCount() >= itemCount) {
                if (headerAndFooterAdapter.getFooterViewsCount() > 0) {
                    LoadingFooter footer = (LoadingFooter) headerAndFooterAdapter.getFooterView();
                    footer.setState(state);
                    if (state == LoadingFooter.State.NetWorkError) {
                        // The listener is set only for NetWorkError; other states leave any
                        // listener set earlier on this reused footer in place.
                        footer.setOnClickListener(errorListener);
                    }
                    // Jumps to the wrapper's last position, getItemCount() - 1, so the list ends
                    // on the footer after its state changes.
                    recyclerView.scrollToPosition(headerAndFooterAdapter.getItemCount() - 1);
                    return;
                }
                // No footer exists yet, so one is built and given its state and listener before it
                // is added to the wrapper.
                LoadingFooter footer2 = new LoadingFooter(context);
                footer2.setState(state);
                if (state == LoadingFooter.State.NetWorkError) {
                    footer2.setOnClickListener(errorListener);
                }
                headerAndFooterAdapter.addFooterView(footer2);
                recyclerView.scrollToPosition(headerAndFooterAdapter.getItemCount() - 1);
            }
        }
    }

    /**
     * Unlike the longer overload, this one never creates a footer, never scrolls and never sets a
     * click listener; it is a no-op when no footer exists.
     */
    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93590")) {
            ipChange.ipc$dispatch("93590", new Object[]{recyclerView, state});
            return;
        }
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter != null && (outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            HeaderAndFooterRecyclerViewAdapter headerAndFooterAdapter = (HeaderAndFooterRecyclerViewAdapter) outerAdapter;
            if (headerAndFooterAdapter.getFooterViewsCount() > 0) {
                LoadingFooter footer = (LoadingFooter) headerAndFooterAdapter.getFooterView();
                footer.setState(state);
            }
        }
    }
}
