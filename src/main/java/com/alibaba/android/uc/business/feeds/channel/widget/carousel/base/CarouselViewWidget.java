/*
 * Hosts a cycling pager of carousel pages together with a number indicator and a title strip, and
 * advances the pages on a repeating timer. The constructor builds the pager, registers the
 * indicator and title as scroll listeners and starts the timer. setTabs registers each page as a
 * scroll listener and gives it the page count, and notifyDataSetChanged then adds the pages as
 * child views. onTabChanged maps the pager position onto a page and passes it to the indicator,
 * the title, mIndex and every page. Touch-down and window hiding stop timer id 1, and touch-up or
 * showing the window may restart it, depending on autoScroll.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.carousel.base;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.base.BannerTitleText;
import com.alibaba.android.uc.business.feeds.channel.widget.base.TextNumberIndicator;
import com.alibaba.android.uc.business.feeds.channel.widget.carousel.common.STRecommendCarouselView;
import com.alibaba.android.uc.framework.ui.widget.TabPager;
import com.alibaba.android.uc.framework.ui.widget.TabPagerListener;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.system.Timer;

import java.util.Collections;
import java.util.List;

/**
 * 水平轮播widget基类
 */
public abstract class CarouselViewWidget extends LinearLayout implements TabPagerListener, TabPager.ScrollableChildView {
    /**
     * Created lazily by getTimer; setTimer can replace it. onWindowVisibilityChanged reads the
     * field directly, so it acts only once a timer exists.
     */
    private Timer timer;

    /**
     * Timer时间间隔
     */
    protected int mCycleTime;

    /**
     * 轮播图位置，Tab中的位置
     */
    public int mIndex;

    protected TabPager mCarouselTabView;
    protected BannerTitleText mTitleView;
    protected TextNumberIndicator mIndicate;
    protected List<? extends STRecommendCarouselView> mTabs;
    /**
     * Reused by isCarouselVisible so each timer tick does not allocate a new Rect.
     */
    private Rect visibleRect = new Rect();

    /**
     * @param autoScroll 是否需要自动滚动
     */
    public CarouselViewWidget(Context context, boolean autoScroll) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        this.autoScroll = autoScroll;
        setupViews();
    }

    /**
     * setupViews starts the timer whatever this flag is; the flag only decides restarts on
     * becoming visible and after a touch ends.
     */
    private boolean autoScroll;

    private void setupViews() {
        mCarouselTabView = new Carousel(getContext());
        // 关闭边缘光效
        mCarouselTabView.setEdgeEffect(null, null);
        mCarouselTabView.setListener(this);
        mIndicate = new TextNumberIndicator(getContext());
        mTitleView = new BannerTitleText(getContext());
        mCarouselTabView.addTabScrollChangeListener(mIndicate);
        mCarouselTabView.addTabScrollChangeListener(mTitleView);
        // Id 1 matches getId in the timer config and the id later passed to stop.
        getTimer().doRepeatWithDelay(1);
    }

    /**
     * 判断轮播图区域是否在屏幕内可见
     */
    private boolean isCarouselVisible() {
        // Fills the rect in screen coordinates; the carousel counts as visible if any part of it
        // overlaps the device screen bounds.
        getGlobalVisibleRect(visibleRect);

        return visibleRect.left < SystemInfo.INSTANCE.getDeviceWidth(getContext())
                && visibleRect.right > 0
                && visibleRect.top < SystemInfo.INSTANCE.getDeviceHeight(getContext())
                && visibleRect.bottom > 0;
    }

    /**
     * 自动切换到下一页
     */
    private void autoSlideToNext() {
        if (null != mCarouselTabView) {
            mCarouselTabView.snapToNextTab(true);
        }
    }

    @Override
    public int getTabIndex() {
        return mIndex;
    }

    /**
     * Lazily replaces null with an immutable empty list so callers can iterate without null
     * checks.
     */
    public List<? extends STRecommendCarouselView> getTabs() {
        if (null == mTabs) {
            mTabs = Collections.emptyList();
        }
        return mTabs;
    }

    protected Timer getTimer() {
        if (timer == null) {
            // The runnable rechecks on every tick, so with zero or one page, or when off-screen,
            // the timer keeps running but does not slide. The interval comes from mCycleTime
            // through getTime.
            timer = new Timer(new Timer.IConfig() {

                @Override
                public Runnable getRunnable() {
                    return new Runnable() {
                        @Override
                        public void run() {
                            // 多于一页且轮播图可见时才自动切换
                            if (mTabs != null && mTabs.size() > 1 && isCarouselVisible()) {
                                autoSlideToNext();
                            }
                        }
                    };
                }

                @Override
                public int getTime() {
                    return mCycleTime;
                }

                @Override
                public int getId() {
                    return 1;
                }
            });
        }
        return timer;
    }

    public boolean isBeingDragged() {
        return mCarouselTabView.isBeingDragged();
    }

    /**
     * 数据通知刷新
     */
    public void notifyDataSetChanged() {
        // Rebuilds all child views from the current tab list; setTabs must have been called first
        // for new pages to appear.
        mCarouselTabView.clearScrollableViews();
        mCarouselTabView.removeAllViews();
        for (STRecommendCarouselView v : getTabs()) {
            mCarouselTabView.addView(v);
        }
        // For an empty list, drag switching and indicator visibility keep their previous state.
        if (!CollectionUtil.isEmpty(getTabs())) {
            if (getTabs().size() <= 1) {
                mCarouselTabView.setDragSwitchEnable(false);
                mIndicate.setVisibility(GONE);
            } else {
                mCarouselTabView.setDragSwitchEnable(true);
                mIndicate.setCount(getTabs().size());
                mIndicate.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void onBeginDragged() {

    }

    @Override
    public void onTabChangeStart(int nextIndex, int tabCount) {

    }

    @Override
    public void onTabChanged(int current, int position) {
        if (getTabs().isEmpty()) {
            return;
        }

        // Reduces the pager position modulo the page count, e.g. current 5 with 3 pages gives page
        // 2.
        int realPosition = current % mTabs.size();
        // 指示器
        if (mIndicate != null) {
            mIndicate.setCurrentIndex(realPosition);
        }
        // 标题栏
        if (mTitleView != null) {
            mTitleView.setCurrentTab(realPosition);
        }

        setIndex(realPosition);

        if (!CollectionUtil.isEmpty(mTabs)) {
            for (STRecommendCarouselView carouselView : mTabs) {
                carouselView.updateCurrentShownTabIndex(realPosition);
            }
        }
    }

    @Override
    public void onTabIndexUpdated(int current, int position) {

    }

    @Override
    public boolean onTabSlideOut() {
        return false;
    }

    @Override
    public void onTabSliding(int i, int i1) {

    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Restarts only when visible and autoScroll is set. Every other case, including visible
        // with autoScroll off, falls through to stop the timer.
        if (visibility == VISIBLE) {
            if (timer != null && autoScroll) {
                timer.doRepeatWithDelay(1);
                return;
            }
        }

        if (null != timer) {
            timer.stop(1);
        }
    }

    public void setCycleTime(int cycleTime) {
        mCycleTime = cycleTime;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    /**
     * 设置轮播图的标题数据
     *
     * @param titles 标题列表
     */
    public void setTabTitleData(List<String> titles) {
        if (mTitleView != null) {
            mTitleView.setCardDatas(titles);
        }
    }

    /**
     * Unregisters the old pages before registering the new ones, so dropped pages stop receiving
     * scroll callbacks. Child views are not changed here; call notifyDataSetChanged afterwards.
     */
    public void setTabs(List<? extends STRecommendCarouselView> adapter) {
        if (!CollectionUtil.isEmpty(mTabs)) {
            for (STRecommendCarouselView v : mTabs) {
                mCarouselTabView.removeTabScrollChangeListener(v);
            }
        }
        if (!CollectionUtil.isEmpty(adapter)) {
            for (STRecommendCarouselView v : adapter) {
                mCarouselTabView.addTabScrollChangeListener(v);
                v.setTabCount(adapter.size());
            }
        }
        mTabs = adapter;
    }

    public void setTimer(Timer timer) {
        this.timer = timer;
    }

    public void snapToTab(int tab, boolean isSnapLeft) {
        mCarouselTabView.snapToTab(tab, isSnapLeft);
    }

    public void snapToTab(int tab) {
        mCarouselTabView.snapToTab(tab);
    }

    @Override
    public boolean determineTouchEventPriority(MotionEvent ev) {
        // Always claims touch priority for this carousel inside an enclosing TabPager.
        return true;
    }

    /**
     * 循环滚动的轮播TabPager
     */
    public class Carousel extends TabPager {
        public static final int DEFAULT_SCROLL_DURATION = 850;

        /**
         * @param context context
         */
        public Carousel(Context context) {
            super(context);
            setCycle(true);
        }

        @Override
        protected int calculateDuration(int deltaX) {

            float duration = DEFAULT_SCROLL_DURATION;
            float pageWidth = this.getMeasuredWidth() + mTabMargin;
            final float distance = Math.abs(deltaX);
            if (pageWidth > 0) {
                // Duration is half the default, scaled by the pages travelled, capped at the
                // default: half a page of 1080px gives (0.5+1)*425 = 637 ms; one page or more
                // gives 850 ms. An unmeasured pager keeps 850 ms.
                duration = Math.min((distance / pageWidth + 1.f) * (float) DEFAULT_SCROLL_DURATION / 2, duration);
            }
            return (int) duration;
        }

        @Override
        protected void onTouchDown() {
            super.onTouchDown();
            // Stops auto sliding while the finger is down so the timer cannot move the page during
            // a drag.
            CarouselViewWidget.this.getTimer().stop(1);
        }

        @Override
        protected void onTouchUpOrCancel() {
            super.onTouchUpOrCancel();
            // Without autoScroll every timer task is stopped after the touch; otherwise task 1 is
            // scheduled again.
            if (!autoScroll) {
                CarouselViewWidget.this.getTimer().stopAll();
            } else {
                CarouselViewWidget.this.getTimer().doRepeatWithDelay(1);
            }
        }
    }
}
