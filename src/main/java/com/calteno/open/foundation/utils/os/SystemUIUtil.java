/*
 * Returns the status bar height in pixels, read from the platform dimen resource status_bar_height
 * and kept in static fields after the first call.
 */
package com.calteno.open.foundation.utils.os;

import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lang.AssertUtil;

public class SystemUIUtil {

    private static boolean statusBarHeightCached;
    private static int cachedStatusBarHeight;

    // 无法读取系统资源时，按 25dp 估算状态栏高度
    private static int getDefaultStatusBarHeight() {
        int statusBarHeight;
        try {
            // Rounds density times 25, e.g. density 2.75 gives 68.75, which rounds to 69 pixels;
            // on failure it reports through AssertUtil and uses 0.
            statusBarHeight = Math.round(
                    Foundation.getApplication().getResources().getDisplayMetrics().density * 25);
        } catch (Exception e) {
            AssertUtil.fail(e);
            statusBarHeight = 0;
        }
        return statusBarHeight;
    }

    /**
     * 获取状态栏高度，首次获取后结果会被缓存
     *
     * @return 系统状态栏高度
     */
    public static int getStatusBarHeight() {
        if (statusBarHeightCached) {
            return cachedStatusBarHeight;
        }

        int statusBarHeight;

        int resId = Foundation.getApplication().getResources().
                getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is missing, which maps to the -1 marker that
        // triggers the density estimate.
        if (resId > 0) {
            statusBarHeight = Foundation.getApplication().getResources().
                    getDimensionPixelSize(resId);
        } else {
            statusBarHeight = -1;
        }

        if (statusBarHeight == -1) {
            statusBarHeight = getDefaultStatusBarHeight();
        }

        // Keeps the cached height at 0 or more even if the resource gives a negative size.
        if (statusBarHeight < 0) {
            statusBarHeight = 0;
        }

        statusBarHeightCached = true;
        cachedStatusBarHeight = statusBarHeight;

        return statusBarHeight;
    }
}
