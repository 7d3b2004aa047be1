/*
 * Decides whether Window2 or Window1 is used. Release builds follow the "window_cfg" config, which
 * is read once into a lazily created singleton. Debug and monkey builds use a locally stored
 * debugger value instead.
 */
package com.alibaba.android.uc.base.navi.window2;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.eason.JsonField;
import com.calteno.open.foundation.Foundation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Window 切换
 */
public class WindowSwitchHelper {


    @NonNull
    private WindowSwitch windowSwitch;

    /**
     * A missing config falls back to a WindowSwitch default whose type is WINDOW2, so no config
     * means Window2.
     */
    private WindowSwitchHelper() {
        windowSwitch = loadWindowSwitch();
        if (windowSwitch == null) {
            windowSwitch = new WindowSwitch();
        }
    }

    private WindowSwitch loadWindowSwitch() {
        return AguaEntry.getInstance().getValue("window_cfg", WindowSwitch.class);
    }

    public static WindowSwitchHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 是否使用 Window2.0
     *
     * @return true: Window2.0;false: Window1.0
     */
    public static boolean isWindow2() {
        if (Foundation.isDebug() || Foundation.isMonkey()) {
            int windowDebuggerSpValue = Window2Helper.getWindowDebuggerSpValue();
            // Example: a stored -1 (UNDEFINE) or 2 gives true, while 1 gives false.
            return windowDebuggerSpValue == -1 || windowDebuggerSpValue == WindowType.WINDOW2;
        }else{
            // 除了 debug以及monkey之外，都是以windows2win为准
            return  getInstance().windowSwitch.windowType == WindowType.WINDOW2;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface WindowType {
        int UNDEFINE = -1;
        int WINDOW1 = 1;
        int WINDOW2 = 2;
    }

    private static class InstanceHolder {
        /**
         * Created on the first getInstance call, so the config is read once; later config changes
         * are not seen by this instance.
         */
        static final WindowSwitchHelper instance = new WindowSwitchHelper();
    }

    public static class WindowSwitch {
        @JsonField(name = "win_type")
        public  int windowType = WindowType.WINDOW2;
    }


}
