package com.alibaba.android.search.fragment;

/**
 * Reports the current menu code and is called back whenever one is set.
 */
public interface IMenuWatcher {
    String EXTRA_MENU_WATCHER = "extra_menu_watcher";

    /**
     * get current menu code
     *
     * @return current menu code
     */
    String getCurrentMenu();

    /**
     * When menu code set, then watcher would call back
     *
     * @param menuCode
     */
    void onMenuWatch(String menuCode);
}
