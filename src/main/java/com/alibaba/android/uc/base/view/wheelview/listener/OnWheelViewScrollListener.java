/*
 * Argument-less callback invoked when a wheel view scrolls.
 */
package com.alibaba.android.uc.base.view.wheelview.listener;

public interface OnWheelViewScrollListener {

    void onWheelViewScroll();

}
