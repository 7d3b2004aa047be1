/*
 * Wraps any adapter set on this view in a private header/footer adapter, so header and footer
 * views can be added around the caller's items while getAdapter still returns the caller's own
 * adapter. Headers and footers can only be added after setAdapter; before that the add and remove
 * methods do nothing and the counts are zero. A listener set with setOnSetAdapterListener is
 * called after each wrap, which gives it a point to attach headers or footers.
 */
package com.alibaba.android.uc.bizwidget.common.pulltorefresh;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.framework.ui.widget.recyclerview.HeaderAndFooterRecyclerViewAdapter;

/**
 * 用于支持添加 headerView 及 footerView 的 RecyclerView 组件
 */
public class HeaderFooterRecyclerView extends RecyclerView {

    /**
     * Empty subclass that gives this view a private type to cast to; it adds nothing to the base
     * wrapper.
     */
    private static final class HeaderFooterAdapter extends HeaderAndFooterRecyclerViewAdapter {

        public HeaderFooterAdapter(Adapter adapter) {
            super(adapter);
        }
    }

    public interface OnSetAdapterListener {

        void onSetAdapter(HeaderFooterRecyclerView listView);
    }

    private OnSetAdapterListener onSetAdapterListener;

    public HeaderFooterRecyclerView(@NonNull Context context) {
        super(context);
    }

    @Nullable
    private HeaderFooterAdapter getAdapterWrapper() {
        // The cast holds because setAdapter always installs a HeaderFooterAdapter; null means no
        // adapter has been set yet.
        return (HeaderFooterAdapter) super.getAdapter();
    }

    public void addFooterView(View v) {
        HeaderAndFooterRecyclerViewAdapter wrapper = getAdapterWrapper();
        if (wrapper != null) {
            wrapper.addFooterView(v);
        }
    }

    public void addHeaderView(View v) {
        HeaderAndFooterRecyclerViewAdapter wrapper = getAdapterWrapper();
        if (wrapper != null) {
            wrapper.addHeaderView(v);
        }
    }

    @Nullable
    @Override
    public Adapter getAdapter() {
        // Unwraps, so callers get the adapter they passed in rather than the wrapper with its
        // extra header and footer rows.
        HeaderFooterAdapter headerFooterAdapter = (HeaderFooterAdapter) super.getAdapter();
        return headerFooterAdapter == null ? null : headerFooterAdapter.getInnerAdapter();
    }

    public int getFooterViewsCount() {
        HeaderAndFooterRecyclerViewAdapter wrapper = getAdapterWrapper();
        return wrapper != null ? wrapper.getFooterViewsCount() : 0;
    }

    public int getHeaderViewsCount() {
        HeaderAndFooterRecyclerViewAdapter wrapper = getAdapterWrapper();
        return wrapper != null ? wrapper.getHeaderViewsCount() : 0;
    }

    public void removeFooterView(View v) {
        HeaderAndFooterRecyclerViewAdapter wrapper = getAdapterWrapper();
        if (wrapper != null) {
            wrapper.removeFooterView(v);
        }
    }

    public boolean removeHeaderView(View v) {
        HeaderAndFooterRecyclerViewAdapter wrapper = getAdapterWrapper();
        if (wrapper != null) {
            wrapper.removeHeaderView(v);
        }
        // Returns true whether or not a wrapper exists.
        return true;
    }

    @Override
    public void setAdapter(@NonNull Adapter adapter) {
        // A fresh wrapper is built on every call, and the listener runs after it so it sees the
        // new wrapper in place.
        super.setAdapter(new HeaderFooterAdapter(adapter));
        if (this.onSetAdapterListener != null) {
            this.onSetAdapterListener.onSetAdapter(HeaderFooterRecyclerView.this);
        }
    }

    public void setOnSetAdapterListener(OnSetAdapterListener onSetAdapterListener) {
        this.onSetAdapterListener = onSetAdapterListener;
    }
}
