/*
 * Supplies a crash monitor as an artifact: init lazily creates one RimetCrashMonitorImpl and
 * getArtifact hands it back, so getArtifact returns null until init has run.
 */
package com.alibaba.android.rimet;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;
import com.alibaba.doraemon.crash.CrashMonitor;
import com.android.alibaba.ip.runtime.IpChange;

public class RimetCrashMonitorFetcher implements ArtifactFetcher {

    public static transient volatile IpChange $ipChange;

    private CrashMonitor mCrashMonitor;

    @Override
    public void init(Context context) {
        // When $ipChange is set, each method passes its signature string and arguments to it and
        // returns that result instead of running its own body.
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("init.(Landroid/content/Context;)V", new Object[]{this, context});
            return;
        }
        if (mCrashMonitor == null) {
            mCrashMonitor = new RimetCrashMonitorImpl();
        }
    }

    @Override
    public Object getArtifact() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ipChange.ipc$dispatch("getArtifact.()Ljava/lang/Object;", new Object[]{this});
        }
        return mCrashMonitor;
    }
}
