/*
 * Adapts the platform OverScroller to the BaseScrollerProxy interface, forwarding each fling,
 * position and finish query to one shared scroller so the overscroll distances reach the platform.
 */
package com.alibaba.android.uc.business.browser.view.photoview.scrollerproxy;

import android.annotation.TargetApi;
import android.content.Context;
import android.widget.OverScroller;

/**
 * The class is marked for API level 9, where OverScroller first appears, so lint accepts its use
 * here.
 */
@TargetApi(9)
public class GingerScroller extends BaseScrollerProxy {

    public GingerScroller(Context context) {
        mScroller = new OverScroller(context);
    }

    /**
     * Protected so the ICS subclass can call the same scroller directly.
     */
    protected final OverScroller mScroller;
    private boolean pendingOffsetReset = false;

    @Override
    public boolean computeScrollOffset() {
        // When the flag is set, one extra call advances the scroller before the real one, and the
        // flag is then cleared so the extra step runs only once per setting.
        if (pendingOffsetReset) {
            // Clear previous scroller offset
            mScroller.computeScrollOffset();
            pendingOffsetReset = false;
        }
        return mScroller.computeScrollOffset();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
        mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY,
            overX, overY);
    }

    @Override
    public void forceFinished(boolean finished) {
        mScroller.forceFinished(finished);
    }

    @Override
    public int getCurrX() {
        return mScroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return mScroller.getCurrY();
    }

    @Override
    public boolean isFinished() {
        return mScroller.isFinished();
    }

}
