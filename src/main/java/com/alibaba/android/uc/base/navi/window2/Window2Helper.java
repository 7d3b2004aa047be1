/*
 * Static helpers that persist an integer debug setting in the global shared preferences. They also
 * test which window a Window2Activity hosts, and whether STAppContext's current activity is
 * another activity placed over a given one.
 */
package com.alibaba.android.uc.base.navi.window2;

import android.app.Activity;

import cn.alrebex.android.flutter.activity.FlutterActivity;

import com.alibaba.android.uc.base.model.STSharedPreferences;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.service.video.util.VideoLifecycleHelper;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.List;

public class Window2Helper {
    public static final boolean DEBUG = false;

    public static int getWindowDebuggerSpValue() {
        // The value is -1 when it was never set.
        return STSharedPreferences.getGlobalSP().getInt("window_debugger", -1);
    }

    public static void setWindowDebuggerSpValue(int value) {
        STSharedPreferences.getGlobalSP().setInt("window_debugger", value);
    }

    /**
     * Find windows
     */
    public static boolean isAppointWindow(Activity activity, List<Class<? extends AbsWindow>> windowList) {
        // The method returns true at the first matching class, so an empty list gives false.
        for (Class<? extends AbsWindow> clazz : windowList) {
            if (Window2Helper.isAppointWindow(activity, clazz)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Find the window
     */
    public static boolean isAppointWindow(Activity activity, Class<? extends AbsWindow> windowClass) {
        try {
            // Only a live Window2Activity counts, and the class must match exactly, so subclasses
            // do not match. Any exception is passed to AssertUtil.fail and the result is false.
            if (activity instanceof Window2Activity && !activity.isDestroyed() && !activity.isFinishing()) {
                return ((Window2Activity) activity).getAbsWindow().getClass() == windowClass;
            }
        } catch (Exception e) {
            AssertUtil.fail(e);
        }

        return false;
    }

    /**
     * 1. 当前不是视频页
     * 2. 当前Activity不等于CurrentActivity
     * 3. 当前Activity没有销毁
     */
    public static boolean newActivityCovered(Activity activity) {
        // The instanceof test also rules out a null current activity; a scheme video activity as
        // the current activity never counts as covering.
        return STAppContext.instance().getCurrentActivity() instanceof Activity && !VideoLifecycleHelper.isSchemeActivity(STAppContext.instance().getCurrentActivity())
                && STAppContext.instance().getCurrentActivity() != activity && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean newShellActivityCovered(Activity activity) {
        // This requires the window2 switch and a current Window2Activity other than the given one,
        // but it does not check whether the given one is destroyed.
        return WindowSwitchHelper.isWindow2() && STAppContext.instance().getCurrentActivity() != activity && !activity.isFinishing() && STAppContext.instance().getCurrentActivity() instanceof Window2Activity;
    }

    public static boolean newShellActivityWithFlutterCovered(Activity activity) {
        // A current FlutterActivity counts as covering on its own, without any check on the given
        // activity.
        return newShellActivityCovered(activity) || (STAppContext.instance().getCurrentActivity() instanceof FlutterActivity);
    }

}
