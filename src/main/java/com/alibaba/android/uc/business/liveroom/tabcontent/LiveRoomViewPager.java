/*
 * A ViewPager that tells each page view when it is shown or hidden, and reports a page view for
 * each newly shown tab. It finds a child's position from the tag the adapter sets, so it expects a
 * LiveRoomPagerAdapter and children that implement ILiveRoomView. A page change is detected only
 * when scrolling settles to idle. The first child added activates itself if it is the current
 * item, because no scroll event announces the initial page. The visible page can also stop the
 * pager from intercepting touches.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.business.liveroom.tabcontent.base.ILiveRoomView;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomTracker;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.lang.AssertUtil;

public class LiveRoomViewPager extends ViewPager {
    /**
     * The page most recently activated; touch interception consults it.
     */
    private ILiveRoomView visibleView;

    public LiveRoomViewPager(Context context) {
        super(context);

        addOnPageChangeListener(new AbsPageChangeAdapter() {

            @Override
            void onPageChanged(int oldPageIndex, int newPageIndex) {
                // Only attached children are visited, so a page outside the pager's retained range
                // gets no callback.
                for (int i = 0, count = getChildCount(); i < count; i++) {
                    View view = getChildAt(i);
                    int position = getViewPosition(view);
                    // On the first change oldPageIndex is -1, which matches no child, so only the
                    // new page is activated.
                    if (position == oldPageIndex) {
                        ((ILiveRoomView) view).setUserVisibleHint(false);
                    } else if (position == newPageIndex) {
                        activateView(view, position);
                    }
                }
            }
        });
    }

    /**
     * Returns -1 for a null view. A missing tag makes the unboxing throw; that exception is
     * reported and -1 is returned too.
     */
    final int getViewPosition(View view) {
        int position = -1;
        if (view != null) {
            try {
                position = (Integer) view.getTag(R.id.live_room_view_tag_key);
            } catch (Exception e) {
                AssertUtil.fail(e);
            }
        }

        return position;
    }

    final void activateView(View view, int position) {
        visibleView = (ILiveRoomView) view;
        visibleView.setUserVisibleHint(true);
        reportPageView(view, position);
    }

    private void reportPageView(View view, int position) {
        // The cast assumes a LiveRoomPagerAdapter, and position indexes its menu list.
        LiveRoomPagerAdapter adapter = (LiveRoomPagerAdapter) getAdapter();
        LiveRoomTracker.updateTabContentPvInfo(view, adapter.getRoomId(), adapter.getArticle(), adapter.getItem(position));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When the visible page claims the event, the pager does not intercept it, so the gesture
        // stays with the child instead of becoming a swipe.
        if(visibleView != null && visibleView.shouldInterceptTouchEvent(event)){
            return false;
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void onViewAdded(View child) {
        // Each added child is registered with the tracker, and onViewRemoved unregisters it.
        LiveRoomTracker.registerView(child);

        // Only the first child activates itself here; later pages are activated by onPageChanged.
        if (getChildCount() == 1) {
            int position = getViewPosition(child);
            if (position == getCurrentItem()) {
                activateView(child, position);
            }
        }
    }

    @Override
    public void onViewRemoved(View child) {
        LiveRoomTracker.unRegisterView(child);
    }

    public abstract class AbsPageChangeAdapter implements OnPageChangeListener {

        /**
         * The latest fraction reported by onPageScrolled; resetPageOffset reads it once scrolling
         * stops.
         */
        private float positionOffset;
        /**
         * Starts at -1 so that the first idle state counts as a change, whatever the current item
         * is.
         */
        private int lastPosition = -1;

        AbsPageChangeAdapter() {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            this.positionOffset = positionOffset;
        }

        /**
         * Left empty so that a page counts as shown only once scrolling reaches idle.
         */
        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Example: after a swipe from page 0 to page 1 reaches idle, 1 differs from 0, so
            // onPageChanged(0, 1) runs and lastPosition becomes 1. A drag that settles back on 0
            // triggers no call.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                final int position = getCurrentItem();
                if (position != lastPosition) {
                    onPageChanged(lastPosition, position);
                    lastPosition = position;
                    resetPageOffset();
                }
            }
        }

        abstract void onPageChanged(int oldPageIndex, int newPageIndex);


        /**
         * 上次滑动停在两页之间时，执行一次fakeDrag的相关操作来重置页面偏移
         */
        private void resetPageOffset(){
            // A remote dictionary switch that defaults to true.
            boolean resetPageOffset = AguaEntry.getInstance().getDictValue("live_config", "reset_page_offset", true);
            if(!resetPageOffset){
                return;
            }

            // Example: an offset of 0.5 triggers a reset, while 0.02 or 0.97 does not.
            boolean needReset = positionOffset < 0.95f && positionOffset > 0.05f;
            if(!needReset){
                return;
            }

            // beginFakeDrag can decline to start, so endFakeDrag is called only when a fake drag
            // is actually active.
            beginFakeDrag();
            if(isFakeDragging()){
                endFakeDrag();
            }

            // Cleared so that the next idle state does not act on a stale offset.
            positionOffset = 0;
        }
    }

    /**
     * Children that are not ILiveRoomView instances are skipped.
     */
    public void updateBottomLayout(int buttonLayoutHeight) {
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View view = getChildAt(i);
            if(view instanceof  ILiveRoomView){
                ((ILiveRoomView) view).updateBottomMargin(buttonLayoutHeight);
            }
        }
    }
}
