/*
 * Keeps a single navigation item id in a static field shared across the whole process; the field
 * is null until it is first set.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.navigation;

/**
 * 记录当前导航项的 id
 */
public class NavigationScrollRecordUtil {


    private static String currentItemId;

    public static String getCurrentItemId() {
        return currentItemId;
    }

    public static void setCurrentItemId(String itemId) {
        currentItemId = itemId;
    }
}
