/*
 * Supplies a web-performance float view as a fetched artifact. init must run first: it creates a
 * WebPerformanceFloatViewStub, and getArtifact then returns that same instance, or null if init
 * has not run. Both methods defer to the static $ipChange hook when it is set.
 */
package com.alibaba.doraemon.impl.health.web;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;
import com.alibaba.doraemon.health.WebPerformanceFloatView;
import com.android.alibaba.ip.runtime.IpChange;

public class WebPerfViewFetcher implements ArtifactFetcher {
    public static transient volatile IpChange $ipChange;
    /**
     * Set only by init and returned unchanged by every later getArtifact call.
     */
    private WebPerformanceFloatView performanceFloatView;

    @Override
    public Object getArtifact() {
        IpChange $ipChange = WebPerfViewFetcher.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return $ipChange.ipc$dispatch("getArtifact.()Ljava/lang/Object;", new Object[]{this});
        }
        return performanceFloatView;
    }

    @Override
    public void init(Context context) {
        IpChange $ipChange = WebPerfViewFetcher.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("init.(Landroid/content/Context;)V", new Object[]{this, context});
            return;
        }
        performanceFloatView = new WebPerformanceFloatViewStub();
    }
}
