/*
 * Callbacks reported over a drag gesture's life, from start through scroll percentage to the
 * swipe-back outcome.
 */
package com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.interfaces;

public interface IDragEventListener {

    void onStartDrag();

    void onDragFinish();

    void onDragging();

    void onScrollPercent(float percent);

    void onFinishScroll(boolean canSwipeBack);
}
