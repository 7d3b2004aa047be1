package com.alibaba.android.uc.business.debug.event;

import com.alibaba.android.uc.base.navi.window2.Window2Helper;
import com.alibaba.android.uc.base.navi.window2.WindowSwitchHelper;

/**
 * Debug switch between the two window systems (Window1 stack, Window2 activities). The choice is
 * stored through Window2Helper and read by WindowSwitchHelper in debug and monkey runs.
 */
public final class WindowDebugger {
    private WindowDebugger() {
    }

    /** Title of the switch entry, naming the window system now in use. */
    public static String getWindowTypeString() {
        return WindowSwitchHelper.isWindow2() ? "当前: Window2.0 (点击切换到 Window1.0)"
                : "当前: Window1.0 (点击切换到 Window2.0)";
    }

    /** Flips the stored window type; takes effect for windows opened afterwards. */
    public static void switchWindowType() {
        Window2Helper.setWindowDebuggerSpValue(WindowSwitchHelper.isWindow2()
                ? WindowSwitchHelper.WindowType.WINDOW1 : WindowSwitchHelper.WindowType.WINDOW2);
    }
}
