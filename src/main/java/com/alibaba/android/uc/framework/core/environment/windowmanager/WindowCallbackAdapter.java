/*
 * Default WindowCallback. Every method except onGetViewBehind does nothing beyond the $ipChange
 * hook, so a class can extend it and override only the callbacks it needs. onGetViewBehind asks
 * the current window manager for the window behind the given AbsWindow.
 */
package com.alibaba.android.uc.framework.core.environment.windowmanager;

import android.view.View;

import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class WindowCallbackAdapter implements WindowCallback {
    private static transient /* synthetic */ IpChange $ipChange;

    @Override // com.alibaba.android.uc.framework.core.environment.windowmanager.WindowCallback
    public View onGetViewBehind(View view) {
        if (AndroidInstantRuntime.support($ipChange, "92344")) {
            return (View) $ipChange.ipc$dispatch("92344", new Object[]{this, view});
        } else if (view instanceof AbsWindow) {
            // The manager is resolved from the view's own Context. A view that is not an AbsWindow
            // yields null without any lookup.
            return STAppContext.getWindowManager(view.getContext()).getWindowBehind((AbsWindow) view);
        } else {
            return null;
        }
    }

    @Override // com.alibaba.android.uc.framework.core.environment.windowmanager.WindowCallback
    public boolean onBackPressed() {
        if (AndroidInstantRuntime.support($ipChange, "92343")) {
            return ((Boolean) $ipChange.ipc$dispatch("92343", new Object[]{this})).booleanValue();
        }
        // The default answer to a back press is false.
        return false;
    }

    @Override // com.alibaba.android.uc.framework.core.environment.windowmanager.WindowCallback
    public void onWindowExitEvent(boolean z) {
        if (AndroidInstantRuntime.support($ipChange, "92345")) {
            $ipChange.ipc$dispatch("92345", new Object[]{this, Boolean.valueOf(z)});
        }
    }

    @Override // com.alibaba.android.uc.framework.core.environment.windowmanager.WindowCallback
    public void onWindowStateChange(AbsWindow absWindow, byte b) {
        if (AndroidInstantRuntime.support($ipChange, "92346")) {
            $ipChange.ipc$dispatch("92346", new Object[]{this, absWindow, Byte.valueOf(b)});
        }
    }
}
