/*
 * Shows comments in a vertical list with 6dp spacing between items and keeps the list pinned to
 * the bottom until the user takes over. One internal scroll listener drives it: it forwards scroll
 * state and positions to the TorchOnScrollListener, asks the PullListenerProxy for a header load
 * when the list hits its top and an end load when it hits its bottom, and recomputes
 * autoScrollBottom whenever scrolling stops. Header loading is guarded by headerLoading, which
 * triggerHeaderLoadMore sets and completeRefreshing clears. Head loading only becomes possible
 * after setRefreshModel gets a nonzero model, since setCanLoadMore ignores calls while the model
 * is 0.
 */
package com.calteno.open.comment.module.widget.recycleView;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.calteno.open.comment.module.factory.ICommentWallListView;
import com.calteno.open.comment.module.factory.PullListenerProxy;
import com.calteno.open.comment.module.factory.TorchOnScrollListener;
import com.calteno.open.comment.protocal.CommentEntity;
import com.calteno.open.comment.utils.Logger;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.List;

public class TorchCommentRecycleView extends RecyclerView implements ICommentWallListView, ICommentWallListView.RefreshModel {

    /**
     * Set when scrolling comes to rest with the last visible item among the final two positions,
     * and cleared by a fling; isAutoScrollBottom combines it with hasTouch.
     */
    private boolean autoScrollBottom;
    private PullListenerProxy pullListenerProxy;
    private int scrollState;
    private TorchOnScrollListener onScrollListener;
    /**
     * True from the moment a header load is requested until completeRefreshing runs, so further
     * top hits don't request again.
     */
    private volatile boolean headerLoading;
    /**
     * Multiplier for the milliseconds spent per pixel in smoothScrollToPosition, so larger values
     * scroll slower; 0 or less falls back to RecyclerView's default smooth scroll.
     */
    private int smoothScrollSpeed = 10;
    /**
     * While false, isAutoScrollBottom reports true whatever autoScrollBottom holds.
     */
    private boolean hasTouch = false;
    /**
     * Model 0 keeps head loading off: canLoadMore is forced false and setCanLoadMore is ignored.
     */
    private int refreshModel;
    private boolean canLoadMore = false;

    public TorchCommentRecycleView(Context context) {
        super(context);
        this.pullListenerProxy = new PullListenerProxy();
        this.initScrollListener();
        // Other methods cast the layout manager to LinearLayoutManager, so it must stay linear.
        this.setLayoutManager(new LinearLayoutManager(context));
        this.addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
                // The same 6dp is added in scrollBeyondLastItem; change both together.
                outRect.top = ResHelper.dpToPxI(6);
            }
        });
    }

    /**
     * Needs at least two attached children, then moves off position 0 so the list stops resting on
     * the top edge.
     */
    private void scrollToSecondItem() {
        if (getChildCount() > 1 && getChildAt(1) != null) {
            smoothScrollToPosition(1);
        }
    }

    /**
     * All four must hold: no load pending, head loading enabled, scrolling at rest, and position 0
     * as the first attached child.
     */
    private boolean shouldTriggerHeaderLoad(int newState) {
        return !headerLoading && canHeadLoadMore() && newState == SCROLL_STATE_IDLE && getFirstVisiblePosition() == 0;
    }

    private void loadMoreAtEnd() {
        pullListenerProxy.onScrollToEnd();
    }

    private void triggerHeaderLoadMore() {
        if (headerLoading) return;
        headerLoading = true;
        Logger.i("onHeaderLoadMore");
        pullListenerProxy.onHeaderLoadMore();
    }

    private void initScrollListener() {
        this.addOnScrollListener(new OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Kept so completeRefreshing can re-check the top condition later.
                TorchCommentRecycleView.this.scrollState = newState;
                if (TorchCommentRecycleView.this.onScrollListener != null) {
                    TorchCommentRecycleView.this.onScrollListener.onScrollStateChanged(newState);
                }

                if (TorchCommentRecycleView.this.shouldTriggerHeaderLoad(newState)) {
                    scrollToSecondItem();
                }

                if (TorchCommentRecycleView.this.getAdapter() != null) {
                    // 0 is SCROLL_STATE_IDLE. With 20 items, a last visible position of 18 gives
                    // 18 > 17, so true; 17 gives false.
                    if (newState == 0) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) TorchCommentRecycleView.this.getLayoutManager();
                        if (layoutManager == null) {
                            return;
                        }

                        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                        int totalItemCount = TorchCommentRecycleView.this.getAdapter().getItemCount();
                        if (totalItemCount > 0) {
                            TorchCommentRecycleView.this.autoScrollBottom = lastVisiblePosition > totalItemCount - 3;
                        }
                    } else if (newState == 2) {
                        // 2 is SCROLL_STATE_SETTLING; a fling drops auto-scroll until the next
                        // rest re-evaluates it.
                        TorchCommentRecycleView.this.autoScrollBottom = false;
                    }

                }
            }

            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (TorchCommentRecycleView.this.getAdapter() != null && TorchCommentRecycleView.this.getAdapter().getItemCount() != 0) {
                    if (TorchCommentRecycleView.this.onScrollListener != null) {
                        TorchCommentRecycleView.this.onScrollListener.onScroll(TorchCommentRecycleView.this.getFirstVisiblePosition(),
                                TorchCommentRecycleView.this.getVisibleItemCount(), TorchCommentRecycleView.this.getAdapter().getItemCount());
                    }

                    // Can fire on every scroll callback at the top; the headerLoading check inside
                    // triggerHeaderLoadMore keeps it to one request.
                    if (TorchCommentRecycleView.this.canHeadLoadMore()) {
                        if (!TorchCommentRecycleView.this.canScrollVertically(-1)) {
                            //不能向下滑动了，加载更多
                            TorchCommentRecycleView.this.triggerHeaderLoadMore();
                        }
                    }

                    // Nothing guards this call, so onScrollToEnd repeats for each scroll callback
                    // while the bottom is reached.
                    if (!TorchCommentRecycleView.this.canScrollVertically(1)) {
                        loadMoreAtEnd();
                    }
                }
            }
        });

    }

    // Scrolls further by the last visible item's height plus the item spacing.
    private void scrollBeyondLastItem() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) this.getLayoutManager();
        if (this.getAdapter() == null || layoutManager == null) {
            return;
        }

        // Uses the last visible item's current height, so it has no effect if that view is not
        // laid out yet.
        View lastVisibleView = layoutManager.findViewByPosition(layoutManager.findLastVisibleItemPosition());
        if (lastVisibleView != null) {
            this.smoothScrollBy(0, lastVisibleView.getHeight() + ResHelper.dpToPxI(6));
        }
    }

    /**
     * Counts attached children, which can include partly visible or extra laid-out views.
     */
    private int getVisibleItemCount() {
        if (getLayoutManager() == null) return 0;
        return getLayoutManager().getChildCount();
    }

    public boolean canHeadLoadMore() {
        return canLoadMore;
    }

    @Override
    public void clickNewComment() {
        this.resetHasTouch();
    }

    /**
     * Clears the guard first so shouldTriggerHeaderLoad can pass; with no more history and the
     * list still resting at the top, it moves to the second item.
     */
    public void completeRefreshing(boolean hasMore) {
        Logger.i("completeRefreshing:" + hasMore);
        this.headerLoading = false;
        if (!hasMore && shouldTriggerHeaderLoad(scrollState)) {
            scrollToSecondItem();
        }
    }

    /**
     * Returns 0 both when empty and when the last child is position 0.
     */
    public int findLastVisiblePosition() {
        if (getLayoutManager() == null) return 0;

        View view = getLayoutManager().getChildAt(getChildCount() - 1);

        if (view == null) return 0;

        return getLayoutManager().getPosition(view);
    }

    public int getFirstVisiblePosition() {
        if (getLayoutManager() == null) {
            return 0;
        }

        View view = getLayoutManager().getChildAt(0);
        if (view == null) return 0;

        return getLayoutManager().getPosition(view);
    }

    @Override
    public PullListenerProxy getPullListenerProxy() {
        return this.pullListenerProxy;
    }

    /**
     * True until the user has touched, or after a rest near the bottom.
     */
    public boolean isAutoScrollBottom() {
        return autoScrollBottom || !hasTouch;
    }

    @Override
    public boolean isBottomVisible() {
        // Returns true early when auto-scroll applies, even if the last item is not on screen.
        if (this.getAdapter() == null || this.getLayoutManager() == null) return false;
        if (isAutoScrollBottom()) {
            return true;
        }
        int lastVisiblePosition = ((LinearLayoutManager) this.getLayoutManager()).findLastVisibleItemPosition();
        return lastVisiblePosition == this.getAdapter().getItemCount() - 1;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-pins to the bottom after rotation or other configuration changes when auto-scroll
        // applies.
        if (this.isAutoScrollBottom()) {
            this.scrollToEnd();
        }
    }

    public void resetHasTouch() {
        this.hasTouch = false;
    }

    @Override
    public void scrollToEnd() {
        // Lists with zero or one item are left alone.
        if (this.getAdapter() == null || this.getAdapter().getItemCount() <= 1) {
            return;
        }
        scrollToPosition(getAdapter().getItemCount() - 1);
        // The 100 ms delay lets the jump lay out before the last item's height is read.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                TorchCommentRecycleView.this.scrollBeyondLastItem();
            }
        }, 100);
    }

    public void setCanLoadMore(boolean canLoadMore) {
        // Calls made while the model is 0 are dropped, not stored for later.
        if (refreshModel == 0) return;
        this.canLoadMore = canLoadMore;
    }

    public void setHasTouch() {
        this.hasTouch = true;
    }

    @Override
    public void setOnScrollListener(TorchOnScrollListener l) {
        this.onScrollListener = l;
    }

    @Override
    public void setRefreshModel(int model) {
        refreshModel = model;
        if (model == 0) {
            canLoadMore = false;
        }
    }

    public void setSmoothScrollSpeed(int smoothScrollSpeed) {
        this.smoothScrollSpeed = smoothScrollSpeed;
    }

    @Override
    public void smoothScrollToEnd() {
        if (this.getAdapter() == null || this.getAdapter().getItemCount() <= 1) {
            return;
        }

        this.smoothScrollToPosition(this.getAdapter().getItemCount() - 1);
        // The extra scroll past the last item is only added on the default-speed path.
        if (this.smoothScrollSpeed <= 0) {
            this.postDelayed(new Runnable() {
                public void run() {
                    TorchCommentRecycleView.this.scrollBeyondLastItem();
                }
            }, 100L);
        }

    }

    @Override
    public void smoothScrollToPosition(int position) {
        if (this.getLayoutManager() == null) {
            return;
        }

        RecyclerView.LayoutManager layoutManager = this.getLayoutManager();
        if (this.smoothScrollSpeed <= 0) {
            super.smoothScrollToPosition(position);
            return;
        }

        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(this.getContext()) {
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // At speed 10 and 480 dpi this gives 10 * 25 / 480 ≈ 0.52 ms per pixel, ten times
                // RecyclerView's default.
                return TorchCommentRecycleView.this.smoothScrollSpeed * 25.0F / (float) displayMetrics.densityDpi;
            }

            protected int getVerticalSnapPreference() {
                // -1 is SNAP_TO_START: the target item's top is aligned with the list's top.
                return -1;
            }
        };
        smoothScroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(smoothScroller);
    }

    @Override
    public View getListView() {
        return this;
    }

    @Override
    public void updateData(List<CommentEntity> commentEntityList) {

    }
}
