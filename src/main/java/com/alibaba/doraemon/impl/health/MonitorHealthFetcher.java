/*
 * Lazily supplies a Health implementation through the ArtifactFetcher contract: init builds a
 * MonitorHealthImpl and getArtifact hands back that same instance. When $ipChange holds an
 * IpChange, each method forwards its call to ipc$dispatch instead.
 */
package com.alibaba.doraemon.impl.health;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;
import com.alibaba.doraemon.health.Health;
import com.android.alibaba.ip.runtime.IpChange;

public class MonitorHealthFetcher implements ArtifactFetcher {

    public static transient volatile IpChange $ipChange;
    private Health monitor;

    /**
     * Returns null if called before init.
     */
    public Object getArtifact() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.monitor : ipChange.ipc$dispatch("getArtifact.()Ljava/lang/Object;", new Object[]{this});
    }

    public void init(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.monitor = new MonitorHealthImpl();
            return;
        }
        ipChange.ipc$dispatch("init.(Landroid/content/Context;)V", new Object[]{this, context});
    }
}
