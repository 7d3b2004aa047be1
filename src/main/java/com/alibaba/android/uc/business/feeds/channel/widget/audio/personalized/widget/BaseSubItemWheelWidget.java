/*
 * Shows a horizontal, paged carousel of ArticleItem cards, using a RecyclerView with a
 * PagerSnapHelper, and can advance it on a repeating timer. Subclasses supply the adapter through
 * bindSubItemWheelAdapter, which is called while the view is being built. They receive
 * showArticleStat with the settled card's position after data is bound and whenever scrolling goes
 * idle. The timer runs while the window is visible and autoPlay is set. It pauses on touch down,
 * resumes on up or cancel, and restarts with each new data set. Each tick scrolls only when there
 * are at least two items and the widget is on screen.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.audio.personalized.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.adapter.BaseQuickAdapter;
import com.alibaba.android.uc.base.adapter.BaseViewHolder;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.system.Timer;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSubItemWheelWidget extends FrameLayout {

    /**
     * Inner view
     */
    private RecyclerView recyclerView;

    /**
     * Holder data
     */
    private List<ArticleItem> articles;

    /**
     * Holder Adapter
     */
    private BaseQuickAdapter<ArticleItem, BaseViewHolder> adapter;

    /**
     * RecyclerViewSnapHelper
     */
    private PagerSnapHelper snapHelper;

    /**
     * Layout manager
     */
    private LinearLayoutManager layoutManager;

    /**
     * Cycle timer
     */
    private Timer timer;

    /**
     * Visible area of the widget
     */
    private Rect visibleRect = new Rect();

    /**
     * Starts the timer when the window becomes visible
     */
    private boolean autoPlay;

    /**
     * Cycle time setting
     */
    protected int mCycleTime = 4000;

    /**
     * bindSubItemWheelAdapter runs inside this constructor through initViews, before the
     * subclass's own constructor body and field initializers, so it cannot rely on subclass
     * fields.
     */
    public BaseSubItemWheelWidget(@NonNull Context context, boolean autoPlay) {
        super(context);
        this.autoPlay = autoPlay;
        initViews();
    }

    private void initViews() {
        recyclerView = new RecyclerView(getContext());
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // A lone card gets wider side insets (dp20) than cards in a multi-card list (dp4);
                // the adapter count is read on every layout pass.
                if (adapter != null && adapter.getItemCount() == 1) {
                    outRect.left = ResHelper.getDimenInt(R.dimen.dp20);
                    outRect.right = ResHelper.getDimenInt(R.dimen.dp20);
                } else {
                    outRect.left = ResHelper.getDimenInt(R.dimen.dp4);
                    outRect.right = ResHelper.getDimenInt(R.dimen.dp4);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling settles, the card chosen by the snap helper is reported; if no
                // snap view is found, position 0 is reported instead.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int position = 0;
                    View snap = snapHelper.findSnapView(layoutManager);
                    if (snap != null) {
                        position = BaseSubItemWheelWidget.this.recyclerView.getChildLayoutPosition(snap);
                    }
                    showArticleStat(position);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Bind adapter
        BaseQuickAdapter<ArticleItem, BaseViewHolder> adapter = bindSubItemWheelAdapter();
        // A null adapter leaves the list empty until bindAdapter is called later.
        if (adapter != null) {
            bindAdapter(adapter);
        }

        addView(recyclerView, lp);
    }

    /**
     * Check the both holder items are equals by batch item ID
     *
     * @param oldItems old items
     * @param newItems new items
     * @return isEqual
     */
    private boolean isSameItems(List<ArticleItem> oldItems, List<ArticleItem> newItems) {
        // Only ids are compared, position by position, and a null item counts as a null id. So [A,
        // null] equals [A, null], while [A, B] differs from [B, A].
        if (oldItems == newItems) {
            return true;
        }
        // If one of them is null
        if (oldItems == null || newItems == null) {
            return false;
        }
        // Step 1: the sizes are the same?
        if (oldItems.size() != newItems.size()) {
            return false;
        }
        // Step 2: item by item same checking
        for (int index = 0; index < oldItems.size(); index++) {
            ArticleItem oldItem = oldItems.get(index);
            ArticleItem newItem = newItems.get(index);
            String oldId = oldItem != null ? oldItem.id : null;
            String newId = newItem != null ? newItem.id : null;
            if (!TextUtils.equals(oldId, newId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Check the widget is in the screen.
     *
     * @return bool
     */
    private boolean isVisibleOnScreen() {
        if (getContext() == null) {
            return false;
        }

        // visibleRect is reused on each call; getGlobalVisibleRect returns false when no part of
        // the view is visible.
        if (!getGlobalVisibleRect(visibleRect)) {
            return false;
        }
        // The widget also counts as off-screen when its rect lies entirely outside the device
        // bounds; partial overlap counts as visible.
        if (visibleRect.left >= SystemInfo.INSTANCE.getDeviceWidth(getContext()) || visibleRect.right <= 0
                || visibleRect.top >= SystemInfo.INSTANCE.getDeviceHeight(getContext()) || visibleRect.bottom <= 0) {
            return false;
        }
        return true;
    }

    private void scrollToNext() {
        if (recyclerView != null) {
            // If no card is fully visible, for example mid-scroll, the list scrolls toward the
            // last partly visible card instead of advancing.
            int first = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (first == -1) {
                recyclerView.smoothScrollToPosition(layoutManager.findLastVisibleItemPosition());
                return;
            }
            int next;

            // Advances one card and wraps around. With 3 items and card 2 fully visible, 2 + 1 >=
            // 3 gives next 0; from card 0, next is 1.
            if (layoutManager.findFirstCompletelyVisibleItemPosition() + 1 >= adapter.getItemCount()) {
                next = 0;
            } else {
                next = layoutManager.findFirstCompletelyVisibleItemPosition() + 1;
            }
            // Wrapping back to the start jumps without animation, while forward steps animate.
            if (next == 0) {
                recyclerView.scrollToPosition(next);
            } else {
                recyclerView.smoothScrollToPosition(next);
            }
        }
    }

    /* -------------------------------- Binding -------------------------------- */

    public abstract BaseQuickAdapter<ArticleItem, BaseViewHolder> bindSubItemWheelAdapter();

    /**
     * Null is ignored, so a bound adapter cannot be cleared through this method.
     */
    public void bindAdapter(BaseQuickAdapter<ArticleItem, BaseViewHolder> adapter) {
        if (adapter == null) {
            return;
        }
        this.adapter = adapter;
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Binding data for service view
     *
     * @param items items for showing
     */
    public void bindData(List<ArticleItem> items) {
        if (items == null) {
            return;
        }
        // An identical id list skips rebinding and leaves the timer untouched. After clearData, an
        // empty new list also counts as identical.
        if (isSameItems(articles, items)) {
            return;
        }
        // The copy keeps later changes to the caller's list away from the adapter.
        this.articles = new ArrayList<>(items);

        if (adapter != null) {
            adapter.clear();
            adapter.addData(articles);
        }

        // Position 0 is reported even when no adapter is bound, and the timer is then restarted
        // from scratch.
        showArticleStat(0);
        // restart timer
        stopTimer();
        startTimer();
    }

    /**
     * Clean the list and adapter's data
     */
    public void clearData() {
        if (articles != null) {
            articles.clear();
        }
        if (adapter != null) {
            adapter.clear();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Any exception during touch handling is reported, and the event is treated as not
            // consumed.
            return dispatchTouchEventWrapper(ev);
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
        return false;
    }

    public boolean dispatchTouchEventWrapper(MotionEvent ev) {
        try {
            switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Holding a finger on the carousel pauses auto-advance. Lifting or cancelling
                // restarts it, even when autoPlay is false.
                stopTimer();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startTimer();
                break;
            default:
                break;
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
        return false;
    }

    protected Timer getTimer() {
        if (timer == null) {
            // The timer is created lazily on the first start or stop; id 0x1 matches the id passed
            // to doRepeatWithDelay and stop.
            timer = new Timer(new Timer.IConfig() {
                @Override
                public int getId() {
                    return 0x1;
                }

                @Override
                public int getTime() {
                    // Returns the current mCycleTime, so values set through setCycleTime are seen
                    // whenever the timer reads this.
                    return mCycleTime;
                }

                @Override
                public Runnable getRunnable() {
                    return new Runnable() {
                        @Override
                        public void run() {
                            // adapter empty checking
                            if (adapter == null
                                    || adapter.getItems() == null
                                    || adapter.getItems().size() <= 1
                                    || !isVisibleOnScreen()) {
                                // A tick returns without scrolling when there are fewer than two
                                // items or the widget is off screen.
                                return;
                            }
                            scrollToNext();
                        }
                    };
                }
            });
        }
        return timer;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Auto-advance starts on becoming visible only when autoPlay is set; any other visibility,
        // or autoPlay false, stops it.
        if (visibility == View.VISIBLE && autoPlay) {
            startTimer();
        } else {
            stopTimer();
        }
    }

    /**
     * release resource
     */
    public void release() {
        // Stops the timer, detaches the adapter from the list and empties both data holders. The
        // adapter field is kept, so bindAdapter can attach it again.
        stopTimer();
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        if (articles != null) {
            articles.clear();
        }
        if (adapter != null) {
            adapter.clear();
        }
    }

    public void scrollToPosition(int position) {
        if (layoutManager != null) {
            // Places the item a dp16 offset from the list's start edge, without animation.
            layoutManager.scrollToPositionWithOffset(position, ResHelper.getDimenInt(R.dimen.dp16));
        }
    }

    public void setCycleTime(int cycleTime) {
        this.mCycleTime = cycleTime;
    }

    /* ------------------------------------- Timer  ---------------------------------*/

    public void startTimer() {
        // A cycle time of zero or less disables auto-advance; stopTimer still works.
        if (mCycleTime <= 0) {
            return;
        }
        getTimer().doRepeatWithDelay(0x1);
    }

    public void stopTimer() {
        getTimer().stop(0x1);
    }

    /* ----------------------------------- Callback ----------------------------------*/

    public abstract void showArticleStat(int position);
}
