/*
 * Stand-in for the Ariver mini-app engine bridge (com.alibaba.ariver.engine, the maker's mini-app
 * container SDK; not served). Plain Java so the project's JS-API handlers can run.
 */
package com.alibaba.ariver.engine.api.bridge.model;

import android.app.Activity;
import android.os.Bundle;

/**
 * Where a JS API is called from: the page's activity, the app's start parameters, the render.
 */
public class ApiContext {
    private final Activity activity;
    private final Bundle startParams;
    private final Object render;
    private final String appId;

    public ApiContext(Activity activity, Bundle startParams, Object render, String appId) {
        this.activity = activity;
        this.startParams = startParams == null ? new Bundle() : startParams;
        this.render = render;
        this.appId = appId;
    }

    public Activity getActivity() {
        return activity;
    }

    public Bundle getStartParams() {
        return startParams;
    }

    public Object getRender() {
        return render;
    }

    public String getAppId() {
        return appId;
    }
}
