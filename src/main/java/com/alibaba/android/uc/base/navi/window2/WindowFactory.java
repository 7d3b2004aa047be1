/*
 * Picks between the Window2 implementations and the classic ones. The manager and the strategy are
 * chosen by whether the context (or the window's context) is a Window2Activity. The shell activity
 * class is chosen by WindowSwitchHelper.isWindow2, so that switch decides the host activity, and
 * the host type in turn decides the manager and strategy.
 */
package com.alibaba.android.uc.base.navi.window2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.navi.schema.AbstractShellActivity;
import com.alibaba.android.uc.base.navi.schema.STSchemaShellActivity;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindowManager;
import com.alibaba.android.uc.framework.core.environment.windowmanager.IWindowStrategy;
import com.alibaba.android.uc.framework.core.environment.windowmanager.WindowInfo;
import com.alibaba.android.uc.framework.core.environment.windowmanager.WindowManagerImpl;
import com.alibaba.android.uc.framework.core.environment.windowmanager.WindowStrategy;

public class WindowFactory {

    public static AbsWindowManager createWindowManager(Context context) {
        if (context instanceof Window2Activity) {
            return new Window2ManagerImpl(context);
        } else {
            return new WindowManagerImpl(context);
        }
    }

    public static IWindowStrategy createWindowStrategy(@NonNull AbsWindow window,
        WindowInfo windowInfo) {
        if (window.getContext() instanceof Window2Activity) {
            return new Window2Strategy(window,windowInfo);
        } else {
            return new WindowStrategy(window,windowInfo);
        }
    }

    /**
     * Window2Activity when the switch is on, otherwise STSchemaShellActivity.
     */
    public static Class<? extends AbstractShellActivity> getShellActivity() {
        return WindowSwitchHelper.isWindow2() ? Window2Activity.class : STSchemaShellActivity.class;
    }

}
