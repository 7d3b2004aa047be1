/*
 * Supplies a Monitor through the ArtifactFetcher contract: init creates a MonitorImpl from the
 * given Context and getArtifact returns it. When $ipChange holds an IpChange, both methods forward
 * to ipc$dispatch.
 */
package com.alibaba.doraemon.impl.health.monitor;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;
import com.alibaba.doraemon.health.monitor.Monitor;
import com.android.alibaba.ip.runtime.IpChange;

public class MonitorFetcher implements ArtifactFetcher {

    public static transient volatile IpChange $ipChange;
    /**
     * Public and null until init runs, so getArtifact returns null before then.
     */
    public Monitor mMonitor;

    public Object getArtifact() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.mMonitor : ipChange.ipc$dispatch("getArtifact.()Ljava/lang/Object;", new Object[]{this});
    }

    public void init(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.mMonitor = new MonitorImpl(context);
            return;
        }
        ipChange.ipc$dispatch("init.(Landroid/content/Context;)V", new Object[]{this, context});
    }
}
