/*
 * Feeds list built on the base list contract: it styles the list, turns throttled taps on
 * clickable cards into event 22 for the observer, unbinds recycled cards and cancels their video
 * preload, and routes drawing through an animation helper. Scroll events pass through a wrapper
 * listener that feeds both the scroll helper and an outside delegate. The wrapper also posts a 150
 * ms idle check that can send the delegate one extra idle state after an upward swipe. initAdapter
 * must run before any call that reaches the adapter. setObserver should run before clicks and
 * before setOnScrollListener(OnFeedsScrollListener), which passes the observer on at that moment.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.feeds.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsChannelUiHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractSTCard;
import com.alibaba.android.uc.business.feeds.channel.widget.feeds.STListAdapter;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.viewfactory.listview.STBaseFeedsAdapter;
import com.alibaba.android.uc.business.feeds.viewfactory.listview.STFeedsListContract;
import com.alibaba.android.uc.framework.ui.widget.TabPager;
import com.alibaba.android.uc.service.video.preload.VideoPreloadManager;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleListItemClickListener;
import com.calteno.open.foundation.utils.ui.ViewUtils;

@SuppressLint("ViewConstructor")
public class STFeedsListView extends STFeedsListContract.BaseSTFeedsListView {

    /**
     * Receives card click events and is handed to the scroll helper; null until setObserver is
     * called, so a card tap before then would fail.
     */
    protected IObserver mObserver;

    /**
     * Null until initAdapter runs; destroy, getCurrentChannelId and notifyDataSetChanged use it
     * without a null check.
     */
    private STListAdapter adapter;
    private STFeedsListViewAnimationHelper animationHelper;
    private STFeedsListViewScrollHelper scrollHelper;
    /**
     * Written on every detach and reapplied on each attach, so the list returns to its saved state
     * after leaving and rejoining a window.
     */
    private Parcelable savedState;

    /**
     * Cleared on each ACTION_DOWN; a tap raises the click event only while it is false.
     */
    private boolean touchConsumed;
    private CheckScrollIdleTask idleTask; // 延迟检查滑动是否已停止的任务
    /**
     * CheckScrollIdleTask reports idle only while this equals SCROLL_STATE_IDLE.
     */
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private boolean scrolledUp; // 记录最后一个touch事件是否是向上滑动的
    private float lastTouchY2; // 记录按下时的Y坐标

    public STFeedsListView(Context context) {
        super(context);

        // One task instance is reused: every onScroll cancels and reposts it rather than creating
        // a new one.
        idleTask = new CheckScrollIdleTask();
        initRecyclerListener();
    }

    /**
     * 初始化列表样式, 点击监听和RecyclerListener
     */
    private void initRecyclerListener() {
        // The helper must exist before setAdapter, dispatchDraw, drawChild or onLayout run, since
        // each calls into it.
        animationHelper = new STFeedsListViewAnimationHelper(this);
        // Transparent cache hint, no fading edge, no divider and a transparent selector keep the
        // list from painting its own hint, edges, dividers or press highlight over the cards.
        setCacheColorHint(0);
        setVerticalFadingEdgeEnabled(false);
        setDivider(null);
        initItemClickListener();
        animationHelper.reset();
        ViewUtils.setLayoutDirection(this, View.LAYOUT_DIRECTION_LTR);
        ViewUtils.setScrollbarVerticalThumbDrawable(this, ResHelper.getDrawable(R.drawable.scrollbar_thumb));
        setSelector(DrawableUtils.getPressStateListDrawable(Color.TRANSPARENT, Color.TRANSPARENT));

        // When a row moves to the scrap heap, card views are unbound; other views are left alone.
        setRecyclerListener(new RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                if (view instanceof AbstractSTCard) {
                    final AbstractSTCard card = (AbstractSTCard) view;
                    card.unbind();

                    //在视频的卡片回收掉之后，需要将其绑定的视频取消掉预加载
                    VideoPreloadManager.notifyCardItemCancel(card.getData());
                }
            }
        });
        setNestedScrollingEnabled(true);
    }

    private void initItemClickListener() {
        // The event fires only if the adapter exists, the row is an AbstractSTCard that reports
        // itself clickable, the item at that position is non-null and the current touch was not
        // consumed.
        setOnItemClickListener(new ThrottleListItemClickListener() {
            @Override
            public void onItemSafeClick(AdapterView<?> parent, View view, int position, long id) {
                Adapter adapter = parent.getAdapter();
                if (adapter == null) {
                    return;
                }
                if (view instanceof AbstractSTCard) {
                    AbstractSTCard card = (AbstractSTCard) view;
                    AbstractCardData data = (AbstractCardData) adapter.getItem(position);
                    if (card.isCardClickable() && data != null && !touchConsumed) {
                        EventParams params = EventParams.obtain();
                        params.put(EventParamsKey.CardData, card.getData());
                        params.put(EventParamsKey.Parent, card.getParentData());
                        params.put(EventParamsKey.View, card);
                        params.put(EventParamsKey.Position, position);
                        // Event 22 carries card data, parent data, the view and the position;
                        // params is recycled right after, so handlers must read what they need
                        // during handleEvent.
                        mObserver.handleEvent(22, params, null);
                        params.recycle();
                    }
                }
            }
        });
    }

    @Override
    public void destroy() {
        // Fails if initAdapter never ran, because adapter is dereferenced without a check.
        animationHelper.reset();
        adapter.destroy();
    }

    @Override
    public boolean determineTouchEventPriority(MotionEvent event, int x, int y) {
        // Only the first child whose on-screen rect contains (x, y) decides: a ScrollableChildView
        // answers for itself, any other child yields false, and no hit yields false.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Rect rect = STFeedsChannelUiHelper.getRectOnScreen(child);
            if (!rect.contains(x, y)) {
                continue;
            }
            if (child instanceof TabPager.ScrollableChildView) {
                return ((TabPager.ScrollableChildView) child).determineTouchEventPriority(event);
            }
            return false;
        }
        return false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the animation snapshot sits on top of them.
        animationHelper.drawSnapshot(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Records the swipe direction for CheckScrollIdleTask: down at y=800 and up at y=300 gives
        // 300 < 800, so scrolledUp becomes true; a release lower than the press, or at the same
        // point, leaves it false.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY2 = event.getY();
            scrolledUp = false;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            float currTouchY2 = event.getY();
            scrolledUp = currTouchY2 < lastTouchY2;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // animateItem runs before and restoreCanvas after this child is drawn, with the flag
        // animateItem returned, so canvas state set for one child is closed before the next.
        boolean animating = animationHelper.animateItem(canvas, child);
        boolean more = super.drawChild(canvas, child, drawingTime);
        animationHelper.restoreCanvas(canvas, animating);
        return more;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Reverses the order: with 5 children, i=0 maps to 4, so the last child draws first and
        // the first child draws last, on top.
        if (childCount > 0) {
            return childCount - 1 - i;
        }
        return super.getChildDrawingOrder(childCount, i);
    }

    public long getCurrentChannelId() {
        return adapter.getChannelId();
    }

    @Override
    public STBaseFeedsAdapter getListAdapter() {
        return adapter;
    }

    @Override
    public void goSelection(int position) {
        // Skips setSelection when the target is already the first visible row.
        if (position != getFirstVisiblePosition()) {
            setSelection(position);
        }
    }

    @Override
    public void initAdapter(long channelId, STListAdapter feedsAdapter) {
        // setAdapter is overridden below, so installing the adapter also resets the animation
        // helper.
        adapter = feedsAdapter;
        adapter.init(channelId);
        setAdapter(adapter);
    }

    @Override
    public void notifyDataSetChanged() {
        // The adapter syncs its data first so the change notification sees the new items.
        adapter.synchroData();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 恢复离开窗口前保存的列表状态
        requestLayout();
        // savedState stays set after restoring; the next detach overwrites it.
        if (savedState != null) {
            onRestoreInstanceState(savedState);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        savedState = onSaveInstanceState();
        // A recorded swipe direction is dropped so a later idle check cannot act on a gesture from
        // before detaching.
        scrolledUp = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Runs before the base layout places the children.
        animationHelper.onAdapterChanged();
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    public void onRefreshList() {
        animationHelper.requestFade();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each new gesture starts unconsumed.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchConsumed = false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean processCommand(int command, EventParams param, EventParams ret) {
        // Every IProcessor child gets the command; their results are ignored and true is always
        // returned.
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof IProcessor) {
                ((IProcessor) child).processCommand(command, param, ret);
            }
        }
        return true;
    }

    @Override
    public void scrollToTop(boolean smooth) {
        if (smooth) {
            // Jumps to row 10 first so the smooth scroll covers at most 10 rows: from row 50 it
            // snaps to 10 and animates the last 10 rows up to 0.
            if (getFirstVisiblePosition() > 10) {
                setSelection(10);
            }
            smoothScrollToPosition(0);
        } else {
            setSelection(0);
        }
    }

    public void setAttachFromEmpty() {
        animationHelper.suppressNextFade();
    }

    @Override
    public void setObserver(IObserver mObserver) {
        this.mObserver = mObserver;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Any new adapter resets the animation helper after the base list has taken it.
        animationHelper.reset();
    }

    @Override
    public void setOnScrollListener(OnFeedsScrollListener listener) {
        // The current mObserver is passed at this moment, so setObserver must come first for the
        // helper to get it; the wrapper installed by the other overload calls this helper only
        // when it is set.
        scrollHelper = new STFeedsListViewScrollHelper(this, listener, mObserver);
    }

    @Override
    public void setOnScrollListener(final OnScrollListener delegate) {
        // On each event the wrapper calls scrollHelper first, then the delegate.
        super.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollHelper != null) {
                    scrollHelper.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                if (null != delegate) {
                    delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // A remote dict switch, true by default, decides whether the idle check below is
                // scheduled; when false, the method returns right after forwarding.
                Boolean fixListCannotLoadMore = AguaEntry.getInstance()
                        .getDictValue("feed_bug_fix_switch", "fix_list_cannot_lod_more",
                                Boolean.TRUE);
                if (!fixListCannotLoadMore) {
                    return;
                }

                // Each scroll frame cancels the pending check and reposts it 150 ms out, so it
                // only runs once frames have stopped for 150 ms; references are cleared first so a
                // view without a parent leaves none behind.
                view.removeCallbacks(idleTask);
                idleTask.listView = null;
                idleTask.scrollListener = null;
                if (null != view.getParent()) {
                    idleTask.listView = view;
                    idleTask.scrollListener = delegate;
                    view.postDelayed(idleTask, 150);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A real idle state cancels the pending check and clears scrolledUp, so the extra
                // idle cannot follow and repeat it.
                if (scrollState == SCROLL_STATE_IDLE) {
                    view.removeCallbacks(idleTask);
                    idleTask.listView = null;
                    idleTask.scrollListener = null;
                    scrolledUp = false;
                }
                if (scrollHelper != null) {
                    scrollHelper.onScrollStateChanged(view, scrollState);
                }
                if (null != delegate) {
                    delegate.onScrollStateChanged(view, scrollState);
                }
            }
        });
    }

    /**
     * Sends the delegate one extra SCROLL_STATE_IDLE after scroll frames stop, but only when the
     * last gesture was an upward swipe.
     */
    public class CheckScrollIdleTask implements Runnable {

        /**
         * Set and cleared by the wrapper listener; null when no check is pending.
         */
        AbsListView listView;
        OnScrollListener scrollListener;

        private CheckScrollIdleTask() {
        }

        @Override
        public void run() {
            if (!scrolledUp) {
                return;
            }
            scrolledUp = false; // 停止滑动后, 只触发一次
            // Only the delegate gets this extra state; the scroll helper is not called here.
            if (null != scrollListener
                    && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                scrollListener.onScrollStateChanged(listView, OnScrollListener.SCROLL_STATE_IDLE);
            }
        }
    }
}
