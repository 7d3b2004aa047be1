package com.alibaba.android.uc.framework.ui.widget;

/**
 * @ClassName TabPagerListener
 * @Description event notifiers to listener object
 */
public interface TabPagerListener {
    void onBeginDragged();

    /**
     * The new tab index comes first, then the previous one.
     */
    void onTabChanged(int tab, int lastTab);

    void onTabChangeStart(int tab, int lastTab);

    boolean onTabSlideOut();

    void onTabSliding(int position, int offset);
}
