/*
 * Callbacks for drags, flings, scaling and drag release; these detectors call onDrag, onFling,
 * onScale and onDragRelease but not the exit or alpha methods.
 */
package com.alibaba.android.uc.business.browser.view.photoview.gestures;

public interface OnGestureListener {
    void onDrag(float offset, float dx, float dy);
    void onFling(float startX, float startY, float velocityX, float velocityY);
    void onScale(float scaleFactor, float focusX, float focusY);
    void onDragRelease(boolean quit, float offsetX, float offsetY);
    void onExit();
    void onBackgroundAlpha(int alpha);
    int getBackgroundAlpha();
}
