/*
 * Holds one process-wide VRVideoViewProvider in a static field. setVRVideoViewProvider replaces
 * it, and getmVRVideoViewProvider returns it, or null until a setter call has run. Each accessor
 * first checks with AndroidInstantRuntime whether $ipChange handles its id; if it does, the call
 * goes to ipc$dispatch instead.
 */
package com.calteno.open.mediacore.videoview.viewimpl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class VRVideoViewProviderProxy {
    private static transient IpChange $ipChange;
    @Nullable
    private static VRVideoViewProvider vrVideoViewProvider;

    @Nullable
    public static VRVideoViewProvider getmVRVideoViewProvider() {
        if (AndroidInstantRuntime.support($ipChange, "30236")) {
            return (VRVideoViewProvider) $ipChange.ipc$dispatch("30236", new Object[0]);
        }
        return vrVideoViewProvider;
    }

    public static void setVRVideoViewProvider(@NonNull VRVideoViewProvider provider) {
        if (AndroidInstantRuntime.support($ipChange, "30240")) {
            $ipChange.ipc$dispatch("30240", new Object[]{provider});
            return;
        }
        // There is no synchronization or volatile, and each call overwrites the provider stored
        // earlier.
        vrVideoViewProvider = provider;
    }
}
