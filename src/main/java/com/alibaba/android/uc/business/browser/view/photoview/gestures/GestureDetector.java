/*
 * Contract for a touch detector that consumes MotionEvents, exposes drag, scale and release state,
 * holds a vertical correction distance, and notifies one listener.
 */
package com.alibaba.android.uc.business.browser.view.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {
    boolean onTouchEvent(MotionEvent ev);
    boolean isDragging();
    boolean isScaling();
    boolean isReleasing();
    float getInvalidDraggedDistanceY();
    void setInvalidDraggedDistanceY(float invalidDraggedDistanceY);
    void setIsReleasing(boolean isReleasing);
    void setOnGestureListener(OnGestureListener onGestureListener);
}
