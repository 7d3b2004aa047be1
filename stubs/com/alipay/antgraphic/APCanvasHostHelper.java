/*
 * Stand-in for com.alipay.antgraphic.APCanvasHostHelper (the app-side host set-up of the maker's
 * graphics SDK; not served): once the engine is up, creates the process's canvas host (which
 * installs its logger, tracer, encoder and feature config), once.
 */
package com.alipay.antgraphic;

import com.alipay.antgraphic.host.CanvasHost;

public class APCanvasHostHelper {
    private static CanvasHost host;

    public static synchronized void initCanvasHostOnce() {
        if (host == null) {
            host = CanvasHost.getInstance();
        }
    }
}
