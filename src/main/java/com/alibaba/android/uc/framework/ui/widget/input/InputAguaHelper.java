/*
 * Decides whether the input dialog's long-press crash workaround is on, reading the
 * feeds_input_dialog dictionary once and caching the answer.
 */
package com.alibaba.android.uc.framework.ui.widget.input;

import android.os.Build;

import com.alibaba.android.agua.export.AguaEntry;
import com.calteno.open.foundation.utils.text.StringUtil;

public class InputAguaHelper {

    private static Boolean cachedFixLongClickCrash;

    /**
     * 是否启用修复长按崩溃
     */
    public static boolean enableFixLongClickCrash() {
        if (cachedFixLongClickCrash == null) {
            // 默认只针对 SDK 35 及以上的三星设备启用
            boolean defaultEnable = StringUtil.equalsIgnoreCase(Build.MANUFACTURER,
                "samsung") && Build.VERSION.SDK_INT >= 35;
            // The default is true only when the manufacturer equals "samsung" (ignoring case) and
            // the API level is 35 or higher. It is passed as the lookup's fallback, and the result
            // is kept in the static field, so later calls skip the lookup.
            cachedFixLongClickCrash = AguaEntry.getInstance().getDictValue("feeds_input_dialog", "enable_fix_long_click_crash", defaultEnable);
        }
        return cachedFixLongClickCrash;
    }
}
