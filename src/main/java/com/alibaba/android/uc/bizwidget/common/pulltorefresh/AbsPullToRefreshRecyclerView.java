/*
 * Provides the same pull-to-refresh behaviour for a HeaderFooterRecyclerView. An internal scroll
 * listener, added in the constructor, forwards events to an optional outside listener. Each time
 * scrolling goes idle, it checks whether the last laid-out child is within four items of the
 * adapter's end and, if so, notifies the last-item listener. The nested factory builds the list,
 * header and footer, keeping one loading footer inside a frame that is attached again as a list
 * footer on every setAdapter. A pull may start when the list is empty or cannot scroll further up.
 */
package com.alibaba.android.uc.bizwidget.common.pulltorefresh;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.bizwidget.common.STCommonBottomLoadingView;
import com.alibaba.android.uc.bizwidget.common.pulltorefresh.transfromprogressview.PullToRefreshHeaderView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;

public abstract class AbsPullToRefreshRecyclerView<T extends HeaderFooterRecyclerView> extends AbsPullToRefreshView<T> {
    private RecyclerView.OnScrollListener externalScrollListener;
    protected View mEmptyPlaceholder;
    private OnLastItemVisibleListener lastItemVisibleListener;
    /**
     * Added with addOnScrollListener, so it coexists with other RecyclerView listeners. The
     * listener set through setOnScrollListener is called before the last-item check.
     */
    private RecyclerView.OnScrollListener internalScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (AbsPullToRefreshRecyclerView.this.externalScrollListener != null) {
                AbsPullToRefreshRecyclerView.this.externalScrollListener.onScrollStateChanged(recyclerView, newState);
            }
            // State 0 is idle, so the last-item check runs once per stop rather than on every
            // scrolled frame.
            if (newState == 0) {
                AbsPullToRefreshRecyclerView.this.checkAndTriggerLastItemVisible(recyclerView);
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (AbsPullToRefreshRecyclerView.this.externalScrollListener != null) {
                AbsPullToRefreshRecyclerView.this.externalScrollListener.onScrolled(recyclerView, dx, dy);
            }
        }
    };

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    public AbsPullToRefreshRecyclerView(Context context, InternalRefreshableViewFactory<T> refreshableViewFactory) {
        super(context, refreshableViewFactory, AbsPullToRefreshView.getDefaultMode());
        ((HeaderFooterRecyclerView) this.mRefreshableView).addOnScrollListener(this.internalScrollListener);
    }

    private boolean isFirstItemVisible() {
        RecyclerView.Adapter adapter = ((HeaderFooterRecyclerView) this.mRefreshableView).getAdapter();
        if (adapter == null || adapter.getItemCount() <= 0) {
            return true;
        }
        // Ready when the list cannot scroll toward the top any further.
        return !((HeaderFooterRecyclerView) this.mRefreshableView).canScrollVertically(-1);
    }

    public void checkAndTriggerLastItemVisible(@NonNull RecyclerView recyclerView) {
        View lastItemView;
        if (this.lastItemVisibleListener != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null && adapter.getItemCount() > 0) {
                int childCount = recyclerView.getChildCount();
                // The last child in layout order is taken as the last visible item.
                if (childCount > 0 && (lastItemView = recyclerView.getChildAt(childCount - 1)) != null) {
                    int lastViewPosition = recyclerView.getChildAdapterPosition(lastItemView);
                    // A -1 position, meaning no adapter position, is skipped. With 20 items, the
                    // listener fires when the last child's position is 16 through 19, since 20
                    // minus 16 is 4.
                    if (lastViewPosition >= 0 && adapter.getItemCount() - lastViewPosition <= 4) {
                        this.lastItemVisibleListener.onLastItemVisible();
                    }
                }
            }
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        return isFirstItemVisible();
    }

    /**
     * A null view is ignored and the current placeholder is kept. Otherwise the old placeholder is
     * detached before the new one is added, filling the wrapper. The view is not passed to the
     * RecyclerView, so showing and hiding it is left to the caller.
     */
    @Override
    public void setEmptyView(View emptyView) {
        if (emptyView != null) {
            ViewUtils.removeViewFromParent(this.mEmptyPlaceholder);
            this.mEmptyPlaceholder = emptyView;
            this.mEmptyPlaceholder.setClickable(true);
            this.mEmptyPlaceholder.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            ViewUtils.addViewSafe(getRefreshableViewWrapper(), this.mEmptyPlaceholder);
        }
    }

    /**
     * The listener goes on the factory's footer frame, which exists from the factory's
     * construction, so it survives footer re-attachment on later setAdapter calls.
     */
    @Override
    public void setOnFooterClickListener(View.OnClickListener l) {
        ((InternalRefreshableViewFactory) this.mViewFactory).footerContainer.setOnClickListener(l);
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        this.lastItemVisibleListener = listener;
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        this.externalScrollListener = listener;
    }

    /**
     * Subclasses supply the list through onCreateRefreshableView, and this factory adds the footer
     * wiring around it.
     */
    public static abstract class InternalRefreshableViewFactory<T extends HeaderFooterRecyclerView> implements RefreshableViewFactory<T> {
        private STCommonBottomLoadingView footerLayout;
        private FrameLayout footerContainer;

        @NonNull
        public abstract T onCreateRefreshableView(Context context);

        /**
         * One footer frame is created per factory, matching the parent's width, wrapping its
         * content's height, and transparent.
         */
        protected InternalRefreshableViewFactory(@NonNull Context context) {
            this.footerContainer = new FrameLayout(context);
            this.footerContainer.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            this.footerContainer.setBackgroundColor(0);
        }

        @Override
        public final IFooterLoadingLayout createFooterLayout(Context context) {
            // The loading footer is built once and reused, and every call resets it to idle with
            // empty text.
            if (this.footerLayout == null) {
                this.footerLayout = new STCommonBottomLoadingView(context);
            }
            this.footerLayout.switchState(IFooterLoadingLayout.IFooterState.DefaultFooterState.IDLE, "");
            return this.footerLayout;
        }

        @Override
        public IHeaderLoadingLayout createHeaderLayout(Context context) {
            return new PullToRefreshHeaderView(context);
        }

        @Override
        public T createRefreshableView(final Context context) {
            T refreshableView = onCreateRefreshableView(context);
            refreshableView.setOnSetAdapterListener(new HeaderFooterRecyclerView.OnSetAdapterListener() {

                @Override
                public void onSetAdapter(HeaderFooterRecyclerView rv) {
                    // The footer and its frame may still be attached from an earlier adapter, so
                    // both are detached and the frame is emptied before the footer is re-added at
                    // the loading height and the frame is added as a footer again.
                    ViewUtils.removeViewFromParent(InternalRefreshableViewFactory.this.footerLayout);
                    ViewUtils.removeViewFromParent(InternalRefreshableViewFactory.this.footerContainer);
                    InternalRefreshableViewFactory.this.footerContainer.removeAllViews();
                    InternalRefreshableViewFactory.this.footerContainer.addView(InternalRefreshableViewFactory.this.createFooterLayout(context).getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.st_bottom_loading_height)));
                    rv.addFooterView(InternalRefreshableViewFactory.this.footerContainer);
                }
            });
            return refreshableView;
        }
    }
}
