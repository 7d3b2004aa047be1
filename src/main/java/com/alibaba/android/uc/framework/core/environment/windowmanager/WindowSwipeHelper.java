/*
 * Holds only the package-private SwipeEffect enum with its two constants.
 */
package com.alibaba.android.uc.framework.core.environment.windowmanager;

public final class WindowSwipeHelper {
    enum SwipeEffect {
        SCROLL_WINDOW,
        SHOW_INDICATOR
    }
}
