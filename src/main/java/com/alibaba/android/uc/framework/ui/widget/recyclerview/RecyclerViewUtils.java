/*
 * Helpers for RecyclerViews whose adapter is a HeaderAndFooterRecyclerViewAdapter. They turn a
 * holder's position into an index into the inner data by subtracting the header count, and they
 * add or remove one header or footer on the wrapper. With any other adapter, the position methods
 * return the holder's raw position, the remove methods do nothing and the set methods return
 * false. The set methods add a view only when none of that kind exists, so a header or footer
 * installed elsewhere, such as a LoadingFooter from RecyclerViewStateUtils, is never replaced here
 * and must be removed first.
 */
package com.alibaba.android.uc.framework.ui.widget.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class RecyclerViewUtils {
    // Hot-patch hook; when set, calls are dispatched to the patch instead
    private static transient IpChange $ipChange;

    /**
     * Get the holder's adapter position, not counting header views
     */
    public static int getAdapterPosition(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93591")) {
            return ((Integer) ipChange.ipc$dispatch("93591", new Object[]{recyclerView, holder})).intValue();
        }
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter != null && (outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            HeaderAndFooterRecyclerViewAdapter headerAndFooterAdapter = (HeaderAndFooterRecyclerViewAdapter) outerAdapter;
            // The header count is the offset between wrapper positions and inner-data indexes.
            int headerSize = headerAndFooterAdapter.getHeaderViewsCount();
            if (headerSize > 0) {
                // Example: with 2 headers, a holder at adapter position 5 maps to inner index 3,
                // and a header at position 0 maps to -2. RecyclerView.NO_POSITION (-1) becomes -3,
                // so callers must treat any negative result as not an inner item.
                return holder.getAdapterPosition() - headerSize;
            }
            // With zero headers the offset is zero, so the raw position is already the inner
            // index.
            return holder.getAdapterPosition();
        }
        // Without the wrapper there are no headers to skip, so the position is returned as is.
        return holder.getAdapterPosition();
    }

    /**
     * Get the holder's layout position, not counting header views
     */
    public static int getLayoutPosition(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93592")) {
            return ((Integer) ipChange.ipc$dispatch("93592", new Object[]{recyclerView, holder})).intValue();
        }
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter != null && (outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            HeaderAndFooterRecyclerViewAdapter headerAndFooterAdapter = (HeaderAndFooterRecyclerViewAdapter) outerAdapter;
            int headerSize = headerAndFooterAdapter.getHeaderViewsCount();
            if (headerSize > 0) {
                // Same offset as getAdapterPosition, but applied to the position from the last
                // completed layout rather than the adapter's current one; the two can differ while
                // adapter updates are pending.
                return holder.getLayoutPosition() - headerSize;
            }
            return holder.getLayoutPosition();
        }
        return holder.getLayoutPosition();
    }

    /**
     * Removes the bottom View of the RecyclerView
     */
    public static void removeFooterView(RecyclerView recyclerView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93593")) {
            ipChange.ipc$dispatch("93593", new Object[]{recyclerView});
            return;
        }
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter != null && (outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            HeaderAndFooterRecyclerViewAdapter headerAndFooterAdapter = (HeaderAndFooterRecyclerViewAdapter) outerAdapter;
            if (headerAndFooterAdapter.getFooterViewsCount() > 0) {
                // Removes only the view that getFooterView returns, so one call takes off one
                // footer at most.
                headerAndFooterAdapter.removeFooterView(headerAndFooterAdapter.getFooterView());
            }
        }
    }

    /**
     * Remove the top View from the RecyclerView
     */
    public static void removeHeaderView(RecyclerView recyclerView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93594")) {
            ipChange.ipc$dispatch("93594", new Object[]{recyclerView});
            return;
        }
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter != null && (outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            HeaderAndFooterRecyclerViewAdapter headerAndFooterAdapter = (HeaderAndFooterRecyclerViewAdapter) outerAdapter;
            if (headerAndFooterAdapter.getHeaderViewsCount() > 0) {
                // Removes only the view that getHeaderView returns; with no header present the
                // call does nothing.
                headerAndFooterAdapter.removeHeaderView(headerAndFooterAdapter.getHeaderView());
            }
        }
    }

    /**
     * Add a bottom View to the RecyclerView if it has none yet
     */
    public static boolean setFooterView(RecyclerView recyclerView, View footView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93595")) {
            return ((Boolean) ipChange.ipc$dispatch("93595", new Object[]{recyclerView, footView})).booleanValue();
        }
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter != null && (outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            HeaderAndFooterRecyclerViewAdapter headerAndFooterAdapter = (HeaderAndFooterRecyclerViewAdapter) outerAdapter;
            // Adds only when there is no footer. The result is whatever addFooterView reports;
            // false means a footer already exists or the adapter is not the wrapper.
            if (headerAndFooterAdapter.getFooterViewsCount() == 0) {
                return headerAndFooterAdapter.addFooterView(footView);
            }
            return false;
        }
        return false;
    }

    /**
     * Add a top View to the RecyclerView if it has none yet
     */
    public static boolean setHeaderView(RecyclerView recyclerView, View headerView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93596")) {
            return ((Boolean) ipChange.ipc$dispatch("93596", new Object[]{recyclerView, headerView})).booleanValue();
        }
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter != null && (outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            HeaderAndFooterRecyclerViewAdapter headerAndFooterAdapter = (HeaderAndFooterRecyclerViewAdapter) outerAdapter;
            if (headerAndFooterAdapter.getHeaderViewsCount() == 0) {
                // Adds only when there is no header. The result is addHeaderView's own result; an
                // existing header makes it return false.
                return headerAndFooterAdapter.addHeaderView(headerView);
            }
            return false;
        }
        return false;
    }
}
