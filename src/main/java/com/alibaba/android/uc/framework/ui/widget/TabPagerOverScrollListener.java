/*
 * Callbacks for overscroll past either pager edge and for the end of an edge-effect animation.
 */
package com.alibaba.android.uc.framework.ui.widget;

/**
 * @ClassName TabPagerOverScrollListener
 */
public interface TabPagerOverScrollListener {
    void onCustomEdgeEffectAnimationEnd(int type);

    void onLeftOverScroll();

    void onRightOverScroll();
}
