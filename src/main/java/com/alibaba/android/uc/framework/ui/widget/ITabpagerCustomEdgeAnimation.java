package com.alibaba.android.uc.framework.ui.widget;

/**
 * An effect a {@link TabPager} plays when the user drags past its first or last page: it follows
 * the over-scroll while the finger is down, then runs on its own when released.
 */
public interface ITabpagerCustomEdgeAnimation {

    /** The finger dragged deltaX past the edge; maxDeltaX is the pager's width. */
    void handeCustomEdgeOverScroll(TabPager tabPager, int maxDeltaX, int deltaX);

    /** The finger was released: play the way back. */
    void start(TabPager tabPager);

    boolean isRunning();

    void cancel();
}
