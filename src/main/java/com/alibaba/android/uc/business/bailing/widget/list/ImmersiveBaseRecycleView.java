/*
 * Extends a header/footer RecyclerView so that the list and an optional empty view swap visibility
 * as the adapter's item count moves between zero and non-zero. setAdapter attaches
 * adapterDataObserver to the adapter in use, and each of its callbacks re-runs
 * updateEmptyViewVisibility, as setEmptyView does. The class also forwards commands to the
 * laid-out item views and offers position jumps that do nothing while no child is laid out.
 */
package com.alibaba.android.uc.business.bailing.widget.list;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.bizwidget.common.pulltorefresh.HeaderFooterRecyclerView;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.list.IFeedsListExtContainer;
import com.alibaba.android.uc.business.feeds.channel.widget.feeds.list.OnFeedsScrollListener;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IProcessor;

/**
 * 描述：听单列表基础视图，无数据时切换到空视图
 */
public class ImmersiveBaseRecycleView extends HeaderFooterRecyclerView implements IImmersiveRecycleView, IFeedsListExtContainer {
    private static transient IpChange $ipChange;
    /**
     * Every data-change callback reacts the same way: it re-checks the item count and ignores the
     * ranges it is given.
     */
    private RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        private static transient IpChange $ipChange;

        @Override
        public void onChanged() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "73334")) {
                ipChange.ipc$dispatch("73334", new Object[]{this});
            } else {
                ImmersiveBaseRecycleView.this.updateEmptyViewVisibility();
            }
        }

        @Override
        public void onItemRangeChanged(int i, int i2) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "73337")) {
                ipChange.ipc$dispatch("73337", new Object[]{this, Integer.valueOf(i), Integer.valueOf(i2)});
            } else {
                ImmersiveBaseRecycleView.this.updateEmptyViewVisibility();
            }
        }

        @Override
        public void onItemRangeInserted(int i, int i2) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "73341")) {
                ipChange.ipc$dispatch("73341", new Object[]{this, Integer.valueOf(i), Integer.valueOf(i2)});
            } else {
                ImmersiveBaseRecycleView.this.updateEmptyViewVisibility();
            }
        }

        @Override
        public void onItemRangeMoved(int i, int i2, int i3) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "73344")) {
                ipChange.ipc$dispatch("73344", new Object[]{this, Integer.valueOf(i), Integer.valueOf(i2), Integer.valueOf(i3)});
            } else {
                ImmersiveBaseRecycleView.this.updateEmptyViewVisibility();
            }
        }

        @Override
        public void onItemRangeRemoved(int i, int i2) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "73346")) {
                ipChange.ipc$dispatch("73346", new Object[]{this, Integer.valueOf(i), Integer.valueOf(i2)});
            } else {
                ImmersiveBaseRecycleView.this.updateEmptyViewVisibility();
            }
        }
    };
    /**
     * Null until setEmptyView is called; while it is null, no visibility is changed.
     */
    private View emptyView;
    /**
     * The adapter currently observed, kept so the observer can be detached when a different
     * adapter is set.
     */
    private RecyclerView.Adapter observedAdapter;

    public ImmersiveBaseRecycleView(@NonNull Context context) {
        super(context);
    }

    private void updateEmptyViewVisibility() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73383")) {
            ipChange.ipc$dispatch("73383", new Object[]{this});
        } else if (this.emptyView != null) {
            // z stays true only when an adapter exists and has at least one item.
            boolean z = true;
            // A null adapter counts as empty. An empty list hides
            // itself and shows the empty view.
            if (getAdapter() == null || getAdapter().getItemCount() <= 0) {
                z = false;
            }
            this.emptyView.setVisibility(z ? View.GONE : View.VISIBLE);
            setVisibility(z ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void goSelection(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73365")) {
            ipChange.ipc$dispatch("73365", new Object[]{this, Integer.valueOf(i)});
        } else if (getChildCount() > 0) {
            scrollToPosition(i);
        }
    }

    @Override
    public boolean processCommand(int i, EventParams eventParams, EventParams eventParams2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73370")) {
            return ((Boolean) ipChange.ipc$dispatch("73370", new Object[]{this, Integer.valueOf(i), eventParams, eventParams2})).booleanValue();
        }
        // Only children currently attached are reached, not every adapter item. Their results are
        // ignored, and the method always returns true.
        int childCount = getChildCount();
        for (int i2 = 0; i2 < childCount; i2++) {
            View childAt = getChildAt(i2);
            if (childAt instanceof IProcessor) {
                ((IProcessor) childAt).processCommand(i, eventParams, eventParams2);
            }
        }
        return true;
    }

    @Override
    public void scrollToTop(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73373")) {
            ipChange.ipc$dispatch("73373", new Object[]{this, Boolean.valueOf(z)});
        } else if (getChildCount() > 0) {
            if (z) {
                // For an animated scroll from far down, the list first jumps to position 10, so
                // the smooth scroll covers about ten items. If the first child is at position 50,
                // it jumps to 10, then animates to 0. A child with no adapter position (-1) skips
                // the jump.
                if (getChildAdapterPosition(getChildAt(0)) > 10) {
                    scrollToPosition(10);
                }
                smoothScrollToPosition(0);
                return;
            }
            scrollToPosition(0);
        }
    }

    @Override
    public void setAdapter(@NonNull RecyclerView.Adapter adapter) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73375")) {
            ipChange.ipc$dispatch("73375", new Object[]{this, adapter});
            return;
        }
        // Detaches only from a different previous adapter, so the observer does not stay on an
        // adapter that is no longer shown.
        if (this.observedAdapter != null && this.observedAdapter != adapter) {
            this.observedAdapter.unregisterAdapterDataObserver(this.adapterDataObserver);
        }
        this.observedAdapter = adapter;
        super.setAdapter(adapter);
        try {
            // Removing before adding keeps the observer registered once when the same adapter is
            // set again. The exception RecyclerView's observable throws for an observer that was
            // never registered is swallowed here.
            adapter.unregisterAdapterDataObserver(this.adapterDataObserver);
        } catch (Exception e) {
        } catch (Throwable throwable) {
            adapter.registerAdapterDataObserver(this.adapterDataObserver);
            throw throwable;
        }
        adapter.registerAdapterDataObserver(this.adapterDataObserver);
    }

    @Override
    public void setEmptyView(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73378")) {
            ipChange.ipc$dispatch("73378", new Object[]{this, view});
            return;
        }
        this.emptyView = view;
        // Applies the current state at once, so an empty view set after the adapter is still shown
        // or hidden correctly.
        updateEmptyViewVisibility();
    }

    @Override
    public void notifyDataSetChanged(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73368")) {
            ipChange.ipc$dispatch("73368", new Object[]{this, Boolean.valueOf(z)});
        }
    }

    @Override
    public void setOnScrollListener(OnFeedsScrollListener onFeedsScrollListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73379")) {
            ipChange.ipc$dispatch("73379", new Object[]{this, onFeedsScrollListener});
        }
    }

    @Override
    public void destroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "73364")) {
            ipChange.ipc$dispatch("73364", new Object[]{this});
        }
    }
}
