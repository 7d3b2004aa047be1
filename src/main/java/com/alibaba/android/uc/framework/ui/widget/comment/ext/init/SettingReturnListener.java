/*
 * Waits for the app to return to the foreground after the settings screen, then resumes locating
 * with the owner's tag and callback if location services are now on, or fails with code 2. It
 * unregisters itself first, so each instance acts on one return only, and moving to the background
 * does nothing.
 */
package com.alibaba.android.uc.framework.ui.widget.comment.ext.init;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;

// Resumes locating once the user comes back from the system location settings
public class SettingReturnListener implements AppStateListener {
    private static transient IpChange $ipChange;
    final OpenLocationSettingListener owner;

    SettingReturnListener(OpenLocationSettingListener owner) {
        this.owner = owner;
    }

    public void onEnterForeground() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93249")) {
            ipChange.ipc$dispatch("93249", new Object[]{this});
            return;
        }
        AppLifeCycleMonitor.unregisterAppStateListener(this);
        // The callback reused here is the wrapper from locateWithPermission, so a success on this
        // path is still cached and logged.
        if (CommentLocateHelper.isLocationServiceEnabled()) {
            CommentLocateHelper.locateWithRemote(this.owner.locationTag, this.owner.callback);
        } else {
            this.owner.callback.onFailure("2", "leadToOpenLocationService cancel");
        }
    }

    public void onEnterBackground() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93248")) {
            ipChange.ipc$dispatch("93248", new Object[]{this});
        }
    }
}
