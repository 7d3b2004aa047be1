/*
 * Adds and removes views directly through the Activity's system WindowManager, and turns
 * full-screen mode on or off for the current window's root view. The root view comes from the
 * activity context's window manager. Its layout params are used only when they are
 * WindowManager.LayoutParams. setFullScreen edits their flag bits, broadcasts the mode change and
 * then applies the params with updateViewLayout.
 */
package com.alibaba.android.uc.framework.core.environment.windowmanager;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventCenter;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;
import com.alibaba.android.uc.framework.core.environment.BroadcastHub;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;

/**
 * AndroidWindow 及 FullScreenMode 管理类
 */
public class WindowDeviceManager {

    private STActivityContext activityContext;

    private static transient /* synthetic */ IpChange $ipChange;

    public WindowDeviceManager(STActivityContext activityContext) {
        this.activityContext = activityContext;
    }

    private View getCurrentRootView() {
        if (AndroidInstantRuntime.support($ipChange, "92347")) {
            return (View) $ipChange.ipc$dispatch("92347", new Object[]{this});
        }
        // The root of the view tree that holds the current window; its layout params carry the
        // full-screen bit.
        return activityContext.getWindowManager().getCurrentWindow().getRootView();
    }

    private WindowManager.LayoutParams getRootLayoutParams() {
        if (AndroidInstantRuntime.support($ipChange, "92348")) {
            return (WindowManager.LayoutParams) $ipChange.ipc$dispatch("92348", new Object[]{this});
        }
        ViewGroup.LayoutParams layoutParams = getCurrentRootView().getLayoutParams();
        if (layoutParams instanceof WindowManager.LayoutParams) {
            return (WindowManager.LayoutParams) layoutParams;
        }
        // Null when the root's params are another LayoutParams type or null, which makes
        // setFullScreen do nothing.
        return null;
    }

    private WindowManager getWindowManager() {
        if (AndroidInstantRuntime.support($ipChange, "92349")) {
            return (WindowManager) $ipChange.ipc$dispatch("92349", new Object[]{this});
        }
        return (WindowManager) activityContext.getActivity().getSystemService("window");
    }

    public boolean isWindowFullScreen() {
        if (AndroidInstantRuntime.support($ipChange, "92350")) {
            return ((Boolean) $ipChange.ipc$dispatch("92350", new Object[]{this})).booleanValue();
        }
        ViewGroup.LayoutParams layoutParams = getCurrentRootView().getLayoutParams();
        if (layoutParams instanceof WindowManager.LayoutParams) {
            // Full screen means bit 1024 is set in the flags. For example, flags 0x500 give true
            // and 0x100 give false.
            return (((WindowManager.LayoutParams) layoutParams).flags & 1024) == 1024;
        }
        return false;
    }

    public void popAndroidWindow(View view) {
        if (AndroidInstantRuntime.support($ipChange, "92351")) {
            $ipChange.ipc$dispatch("92351", new Object[]{this, view});
        } else if (view != null) {
            try {
                // WindowManager.removeView throws for a view it does not hold; here the error is
                // printed and ignored.
                getWindowManager().removeView(view);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public void pushAndroidWindow(View view, ViewGroup.LayoutParams layoutParams) {
        if (AndroidInstantRuntime.support($ipChange, "92352")) {
            $ipChange.ipc$dispatch("92352", new Object[]{this, view, layoutParams});
        } else if (view != null && view.getParent() == null) {
            WindowManager windowManager = getWindowManager();
            try {
                windowManager.addView(view, layoutParams);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public void setFullScreen(boolean z) {
        if (AndroidInstantRuntime.support($ipChange, "92353")) {
            $ipChange.ipc$dispatch("92353", new Object[]{this, Boolean.valueOf(z)});
        } else if (z && isWindowFullScreen()) {
        } else {
            // Turning full screen on when it is already on returns early, and turning it off when
            // it is already off skips this block. Only a real change reaches the flag edit.
            if (z || isWindowFullScreen()) {
                WindowManager.LayoutParams rootLayoutParams = getRootLayoutParams();
                if (rootLayoutParams != null) {
                    if (z) {
                        // Enabling clears bit 2048 (mask -2049) and sets bit 1024, so flags 0x800
                        // become 0x400.
                        rootLayoutParams.flags = (rootLayoutParams.flags & -2049) | 1024;
                    } else {
                        // Disabling does the reverse: it sets bit 2048 and clears bit 1024 (mask
                        // -1025), so 0x400 becomes 0x800.
                        rootLayoutParams.flags = (rootLayoutParams.flags | 2048) & -1025;
                    }
                    // The mode-change broadcast is sent before updateViewLayout is called with the
                    // edited params.
                    BroadcastEventCenter center = BroadcastHub.get(this.activityContext.getActivity());
                    if (center != null) {
                        center.broadcast(BroadcastEventId.ApplicationId.ON_FULL_SCREEN_MODE_CHANGE);
                    }
                    try {
                        WindowManager windowManager = getWindowManager();
                        if (windowManager != null) {
                            windowManager.updateViewLayout(getCurrentRootView(), rootLayoutParams);
                        }
                    } catch (Throwable throwable) {
                        // A failure here goes to AssertUtil.fail, whereas add and remove failures
                        // are only printed.
                        AssertUtil.fail(throwable);
                    }
                }
            }
        }
    }
}
