package com.alibaba.android.uc.business.liveroom.tabcontent.base;

import android.view.MotionEvent;

/**
 * Shared contract for live room tab content, kept by fragments and by the views that host them.
 */
public interface ILiveRoomView {

    /**
     * 设置可见性状态
     *
     * @param isVisibleToUser true为对用户可见
     */
    void setUserVisibleHint(boolean isVisibleToUser);

    /**
     * 是否拦截事件
     *
     * @param event 分发事件
     */
    boolean shouldInterceptTouchEvent(MotionEvent event);

    /**
     * 更新底部边距
     *
     * @param height 底部边距
     */
    void updateBottomMargin(int height);
}
