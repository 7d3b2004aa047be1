/*
 * Adds a secure flag to a window when a dictionary switch allows it, unless the runtime change
 * hook handles the call.
 */
package com.alibaba.android.user.settings.utils;

import android.view.Window;

import com.alibaba.android.agua.export.AguaEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SafeUtils {
    private static transient IpChange $ipChange;

    public static void disableScreenShot(Window dialog) {
        IpChange ipChange = $ipChange;
        // When the runtime supports key 77122, the window is forwarded there and the local check
        // is skipped.
        if (AndroidInstantRuntime.support(ipChange, "77122")) {
            ipChange.ipc$dispatch("77122", new Object[]{dialog});
        } else if (AguaEntry.getInstance().getDictValue("login_page_security", "enable_disable_screenshot", true).booleanValue() && dialog != null) {
            // 8192 is WindowManager.LayoutParams.FLAG_SECURE; a null window is skipped.
            dialog.addFlags(8192);
        }
    }
}
