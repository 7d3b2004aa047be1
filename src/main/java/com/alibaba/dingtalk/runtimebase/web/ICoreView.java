/*
 * Scrolling and size contract for the view that draws a page's content. Callers scroll or fling
 * it, read its scroll offsets, scale and heights, and register touch and scroll-change listeners.
 */
package com.alibaba.dingtalk.runtimebase.web;

import android.view.View;

public interface ICoreView {


    void setOnCoreTouchListener(View.OnTouchListener listener);

    interface OnScrollChangeListener {
        void onScrollChange(int l, int t, int oldl, int oldt);
    }


    void coreScrollTo(int x, int y);


    void coreScrollBy(int x, int y);

    int getCoreScrollX();

    int getCoreScrollY();

    float getCoreScale();

    int getCoreHeight();

    int getCoreContentHeight();

    void coreFlingScroll(int vx, int vy);

    void setOnCoreScrollChangeListener(OnScrollChangeListener l);

}
