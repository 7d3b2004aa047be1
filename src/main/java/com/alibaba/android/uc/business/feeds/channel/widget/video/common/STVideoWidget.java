/*
 * Hosts the player's view inside a frame and tells parent gesture handlers when a touch should
 * stay with content inside it. onBindPlayer adds the player view under a fixed id, removeVideoView
 * and onUnBindPlayer take it out, and isVideoViewAttached checks for that id. reportScrollViewId
 * stores the id of a scrollable child, which determineTouchEventPriority and isLeftEdge look up to
 * decide whether the widget claims a touch or lets a swipe through.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.video.common;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.video.ICardVideoAnchor;
import com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.WindowSwipeHelper;
import com.alibaba.android.uc.framework.ui.widget.TabPager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.video.VideoView;

/**
 * 短视频视频渲染区域View
 */
public class STVideoWidget extends FrameLayout implements ICardVideoAnchor, TabPager.ScrollableChildView, WindowSwipeHelper.IScrollable {

    public STVideoWidget(Context context) {
        super(context);
    }

    /**
     * Holds the id given by reportScrollViewId; if no child has that id, the touch checks fall
     * back to their defaults.
     */
    private int scrollViewId;

    @Override
    public boolean determineTouchEventPriority(MotionEvent motionEvent) {
        if (!isVideoViewAttached()) {
            return false;
        }

        // Raw coordinates are screen-based, matching the scroll view's screen rectangle, so the
        // touch is claimed only when it lands on that visible view.
        int x = (int) motionEvent.getRawX();
        int y = (int) motionEvent.getRawY();

        View scrollView = findViewById(scrollViewId);
        if (scrollView != null && scrollView.getVisibility() == VISIBLE) {
            Rect rect = ViewUtils.getViewScreenLocation(scrollView);
            return rect.contains(x, y);
        }
        return false;
    }

    @Override
    public int getTabIndex() {
        return 0;
    }

    @Override
    public int getVideoViewBottom() {
        return getBottom();
    }

    @Override
    public boolean isLeftEdge(int x, int y) {
        View scrollView = findViewById(scrollViewId);
        if (scrollView == null) {
            // Without a scroll view, every point counts as an edge.
            return true;
        }

        Rect r0 = new Rect();
        getGlobalVisibleRect(r0);

        Rect r1 = new Rect();
        scrollView.getGlobalVisibleRect(r1);

        // The box spans the scroll view's width plus 300 px on each side, and its top is measured
        // from this widget's visible top. For example, left 100 and width 200 give x from -200 to
        // 600, so a touch at x 650 counts as an edge.
        int t = 300;
        Rect rect = new Rect(scrollView.getLeft() - t, r1.top - r0.top,
                scrollView.getLeft() + scrollView.getWidth() + t, r1.top - r0.top + scrollView.getHeight());

        return !rect.contains(x, y);
    }

    @Override
    public boolean isTopEdge(int x, int y) {
        return true;
    }

    @Override
    public boolean isVideoViewAttached() {
        return null != findViewById(ID_VIDEO);
    }

    @Override
    public void onBindPlayer(VideoView videoView) {
        AssertUtil.mustNotNull(videoView);
        if (videoView == null) {
            return;
        }

        // Video player view
        View playView = videoView.getPlayer();
        // The player fills the widget, and tagging it with ID_VIDEO is what isVideoViewAttached
        // and removeVideoView rely on.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        playView.setId(ID_VIDEO);
        addView(playView, lp);
    }

    @Override
    public void onUnBindPlayer(VideoView videoView) {
        View playView = videoView.getVideoView();

        // 清除引用
        if (playView != null) {
            ViewUtils.removeViewFromParent(playView);
        }
    }


    @Override
    public void removeVideoView() {
        View view = findViewById(ID_VIDEO);
        if (view != null) {
            removeView(view);
        }
    }

    @Override
    public void reportScrollViewId(int id) {
        this.scrollViewId = id;
    }

    /**
     * Binding, the attachment check and removal all use this same id, so they must stay in step.
     */
    private static final int ID_VIDEO = 8888;

    @Override
    public void onTabIndexUpdated(int oldTabIndex, int newTabIndex) {

    }
}
