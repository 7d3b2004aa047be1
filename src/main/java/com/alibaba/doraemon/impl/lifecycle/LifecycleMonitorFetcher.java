/*
 * Holds the lifecycle monitor as an artifact: init builds a LifecycleMonitorImpl from the given
 * Context, and getArtifact returns it, so getArtifact yields null until init has run.
 */
package com.alibaba.doraemon.impl.lifecycle;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class LifecycleMonitorFetcher implements ArtifactFetcher {
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * Replaced with a fresh instance on every init call.
     */
    private LifecycleMonitorImpl mLifecycleContainer;

    public Object getArtifact() {
        IpChange ipChange = $ipChange;
        // Returns the stored monitor without creating one.
        return AndroidInstantRuntime.support(ipChange, "21926") ? ipChange.ipc$dispatch("21926", new Object[]{this}) : this.mLifecycleContainer;
    }

    public void init(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21942")) {
            ipChange.ipc$dispatch("21942", new Object[]{this, context});
            return;
        }
        this.mLifecycleContainer = new LifecycleMonitorImpl(context);
    }
}
