/*
 * Declares an abstract fling contract whose only entry point here is the static factory; the
 * abstract methods cover starting a fling bounded on each axis, stepping it with
 * computeScrollOffset, reading the current x and y, and stopping or testing it.
 */
package com.alibaba.android.uc.business.browser.view.photoview.scrollerproxy;

import android.content.Context;
import android.os.Build;

/**
 * Common face of the fling scrollers used by the photo attacher. getScroller picks the newest
 * implementation the platform supports.
 */
public abstract class BaseScrollerProxy {

    /**
     * Checks run oldest first: SDK below 9 (Gingerbread) gets PreGingerScroller, 9 to 13
     * GingerScroller, and 14 (Ice Cream Sandwich) or above IcsScroller; every call makes a new
     * instance.
     */
    public static BaseScrollerProxy getScroller(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return new PreGingerScroller(context);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return new GingerScroller(context);
        } else {
            return new IcsScroller(context);
        }
    }

    public abstract boolean computeScrollOffset();

    public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX,
                               int minY, int maxY, int overX, int overY);

    public abstract void forceFinished(boolean finished);

    public abstract boolean isFinished();

    public abstract int getCurrX();

    public abstract int getCurrY();
}
