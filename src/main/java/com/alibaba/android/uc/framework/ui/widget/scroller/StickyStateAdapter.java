/*
 * Gives empty bodies for every sticky-state callback, so subclasses override only the events they
 * need.
 */
package com.alibaba.android.uc.framework.ui.widget.scroller;

public class StickyStateAdapter implements STCoordinatorLayout.IStickyStateListener {

    @Override
    public void onStartScroll() {

    }

    @Override
    public void onStickyClose() {

    }

    @Override
    public void onStickyOpen() {

    }
}
