package com.alibaba.android.uc.framework.ui.widget;

/**
 * Lets a tab bar ask the pager under it whether its pages have come to rest, so a tab tap or an
 * indicator move does not fight a page scroll still running.
 */
public interface ITabViewPagerListener {
    boolean isViewPagerStopScrolling();
}
