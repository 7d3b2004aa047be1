/*
 * Wraps an inner RecyclerView adapter so that a list of header views comes before its items and a
 * list of footer views comes after them. Positions are split into three ranges: headers first,
 * then the inner items shifted by the header count, then the footers. getItemViewType encodes the
 * range and index of each position into a view type, and onCreateViewHolder decodes it. An
 * observer registered on the inner adapter forwards each change event, shifted by the header
 * count. Under a staggered grid layout, header and footer views get full-span layout params.
 */
package com.alibaba.android.uc.framework.ui.widget.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.ArrayList;

/**
 * 头部，尾部Adapter
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set through setAdapter, and it must be non-null before a RecyclerView uses this adapter,
     * because item counts, view types and attach callbacks all read it directly.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    //头部集合
    private ArrayList<View> headerViews = new ArrayList<View>();
    //尾部集合
    private ArrayList<View> footerViews = new ArrayList<View>();

    /**
     * Taken from the RecyclerView in onAttachedToRecyclerView, or else on the first view attach;
     * until then applyFullSpan returns views unchanged.
     */
    private RecyclerView.LayoutManager layoutManager;

    private RecyclerView mRecyclerView;

    public HeaderAndFooterRecyclerViewAdapter() {
    }

    /**
     * The dataObserver field initializer runs before this constructor body, so setAdapter can
     * already register it.
     */
    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter adapter) {
        setAdapter(adapter);
    }

    /**
     * 添加尾部
     */
    public boolean addFooterView(View view) {
        // A null view returns false without notifying. A view already in the list is not added
        // twice, yet the list is still refreshed and true is returned.
        if (view == null) {
            return false;
        }

        if (!footerViews.contains(view)) {
            footerViews.add(view);
        }
        notifyDataSetChanged();
        return true;
    }

    /**
     * 添加头部
     */
    public boolean addHeaderView(View view) {
        // Same rules as addFooterView: null returns false, and a duplicate is kept only once.
        if (view == null) {
            return false;
        }

        if (!headerViews.contains(view)) {
            headerViews.add(view);
        }

        notifyDataSetChanged();
        return true;
    }

    /**
     * 给view添加合并栏
     */
    private View applyFullSpan(@NonNull View v) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // Only acts under a staggered grid, and only when the view lacks staggered params. A view
        // that already has them keeps them as they are, full span or not.
        if (layoutManager instanceof StaggeredGridLayoutManager && !(lp instanceof StaggeredGridLayoutManager.LayoutParams)) {
            StaggeredGridLayoutManager.LayoutParams ssgLp = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ssgLp.setFullSpan(true);
            v.setLayoutParams(ssgLp);
        }
        return v;
    }

    /**
     * Reverses getItemViewType. Values below MIN_VALUE + headerCount index headers. Values below
     * MAX_VALUE / 2 index footers after subtracting that same base. The rest give back the inner
     * type by subtracting MAX_VALUE / 2. With 2 headers, MIN_VALUE + 3 is footer index 1.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 处理headerView
        if (viewType < Integer.MIN_VALUE + getHeaderViewsCount()) {
            return new ViewHolder(applyFullSpan(headerViews.get(viewType - Integer.MIN_VALUE)));
        } else if (viewType >= Integer.MIN_VALUE + getHeaderViewsCount() && viewType < Integer.MAX_VALUE / 2) {
            return new ViewHolder(applyFullSpan(footerViews.get(viewType - (Integer.MIN_VALUE + getHeaderViewsCount()))));
        }
        return adapter.onCreateViewHolder(parent, viewType - Integer.MAX_VALUE / 2);
    }

    /**
     * Header types start at MIN_VALUE and footer types follow straight after them. Inner types are
     * offset by MAX_VALUE / 2, and the assertion requires each inner type to stay below that
     * offset.
     */
    @Override
    public int getItemViewType(int position) {
        // Example with 1 header, 3 inner items and 1 footer: position 0 gives MIN_VALUE, inner
        // type 5 gives MAX_VALUE / 2 + 5, and footer position 4 gives MIN_VALUE + 4 - 3 =
        // MIN_VALUE + 1.
        int nattachedAdapterCount = adapter.getItemCount();
        int headerCount = getHeaderViewsCount();
        // 头部
        if (position < headerCount) {
            return Integer.MIN_VALUE + position;
        }
        // 中间部分
        else if (position >= headerCount && position < headerCount + nattachedAdapterCount) {
            int viewType = adapter.getItemViewType(position - headerCount);
            // 内部adapter的viewType必须小于Integer.MAX_VALUE / 2
            AssertUtil.mustOk(viewType < Integer.MAX_VALUE / 2);
            return Integer.MAX_VALUE / 2 + viewType;
        }
        // 尾部，紧接头部之后，从Integer.MIN_VALUE + headerCount开始
        return Integer.MIN_VALUE + position - nattachedAdapterCount;
    }

    /**
     * Only inner positions are delegated, shifted back by the header count. A header or footer
     * holder is already built around its view, so binding only reapplies full span; this covers a
     * holder created before the layout manager was known.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int numHeaders = getHeaderViewsCount();
        if (position >= numHeaders && position < adapter.getItemCount() + numHeaders) {
            adapter.onBindViewHolder(viewHolder, position - numHeaders);
        } else {
            applyFullSpan(viewHolder.itemView);
        }
    }


    /**
     * 获得尾部视图的个数
     */
    public int getFooterViewsCount() {
        return footerViews.size();
    }

    /**
     * 获得头部视图的个数
     */
    public int getHeaderViewsCount() {
        return headerViews.size();
    }

    @Override
    public int getItemCount() {
        return getHeaderViewsCount() + getFooterViewsCount() + adapter.getItemCount();
    }

    /**
     * 传入真实的adapter
     */
    public void setAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {

        // A null adapter is ignored and the current one is kept.
        if (adapter == null) {
            return;
        }
        //已有旧的adapter时,先移除其条目并注销监听
        if (this.adapter != null) {
            // Removal is notified while this.adapter still points to the old adapter, so the
            // removed range has the old item count.
            notifyItemRangeRemoved(getHeaderViewsCount(), this.adapter.getItemCount());
            this.adapter.unregisterAdapterDataObserver(dataObserver);
        }

        this.adapter = adapter;

        adapter.registerAdapterDataObserver(dataObserver);

        // Insertion uses the new adapter's count at the same header offset.
        notifyItemRangeInserted(getHeaderViewsCount(), this.adapter.getItemCount());
    }


    /**
     * 监听内部adapter的变化事件,如果内部adapter变化之后,对应调用的notify相关函数的position需要加上当前头部的个数
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {

        @Override
        public void onChanged() {
            super.onChanged();
            // A full change of the inner adapter refreshes the headers and footers as well.
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            // With 2 headers, an inner insert of 3 items at 0 becomes an insert at positions 2 to
            // 4 here.
            notifyItemRangeInserted(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int itemCount, int toPosition) {
            super.onItemRangeMoved(fromPosition, itemCount, toPosition);
            int headerCount = getHeaderViewsCount();
            // A move is reported as a change over the whole span it touches. A move from 2 to 5 of
            // 1 item, with 1 header, notifies a change starting at 3 that covers 4 items.
            notifyItemRangeChanged(Math.min(fromPosition, toPosition) + headerCount,
                    Math.abs(fromPosition - toPosition) + itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            notifyItemRangeRemoved(positionStart + getHeaderViewsCount(), itemCount);
        }
    };

    /**
     * Only position 0 counts, even when several headers exist.
     */
    public boolean isHeader(int position) {
        return (getHeaderViewsCount() > 0 && position == 0);
    }

    /**
     * Only the last position counts, whatever the number of footers.
     */
    public boolean isFooter(int position) {
        int lastPosition = getItemCount() - 1;
        return (getFooterViewsCount() > 0 && position == lastPosition);
    }

    /**
     * 获得InnerAdapter
     */
    public RecyclerView.Adapter getInnerAdapter() {
        return adapter;
    }

    /**
     * 获得头部列表的第一个
     */
    public View getHeaderView() {
        return getHeaderViewsCount() > 0 ? headerViews.get(0) : null;
    }

    /**
     * 获得尾部列表的第一个
     */
    public View getFooterView() {
        return getFooterViewsCount() > 0 ? footerViews.get(0) : null;
    }


    /**
     * 移除头部
     */
    public void removeHeaderView(View headerView) {
        // Removing a view that is not in the list still triggers a full refresh.
        headerViews.remove(headerView);
        notifyDataSetChanged();
    }

    /**
     * 移除尾部
     */
    public void removeFooterView(View footerView) {
        footerViews.remove(footerView);
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * The inner adapter receives this callback too. The layout manager is cached only if none is
     * cached yet.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;

        adapter.onAttachedToRecyclerView(recyclerView);

        if (layoutManager == null) {
            layoutManager = recyclerView.getLayoutManager();
        }

    }

    /**
     * getAdapterPosition returns NO_POSITION (-1) for a holder without a current position, and
     * such a holder counts as not inner.
     */
    private boolean isInnerViewHolder(RecyclerView.ViewHolder holder) {
        int headerCount = getHeaderViewsCount();
        int position = holder.getAdapterPosition();
        return position >= headerCount && position < headerCount + adapter.getItemCount();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Window attach events reach the inner adapter only for its own holders, never for header
        // or footer holders.
        if (isInnerViewHolder(holder)) {
            if (adapter != null) {
                adapter.onViewAttachedToWindow(holder);
            }
        }
        // Retries caching the layout manager in case it was not available in
        // onAttachedToRecyclerView.
        if (layoutManager == null && mRecyclerView != null) {
            layoutManager = mRecyclerView.getLayoutManager();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (isInnerViewHolder(holder)) {
            if (adapter != null) {
                adapter.onViewDetachedFromWindow(holder);
            }
        }
    }
}
