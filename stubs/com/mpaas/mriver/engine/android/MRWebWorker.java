/*
 * Stand-in for com.mpaas.mriver.engine.android.MRWebWorker (Mriver mini-app engine, the maker's SDK; a host, not served): the web-view worker that runs an app's script (no script runs on this host; it records its state).
 */
package com.mpaas.mriver.engine.android;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.Worker;

public class MRWebWorker implements Worker {
    private final App app;
    private final String workerId;
    private volatile boolean renderReady;

    public MRWebWorker(App app, String workerId, Object options) {
        this.app = app;
        this.workerId = workerId;
    }

    @Override
    public void setRenderReady() {
        renderReady = true;
    }

    public boolean isRenderReady() {
        return renderReady;
    }
}
