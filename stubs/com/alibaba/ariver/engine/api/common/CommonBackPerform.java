/*
 * Stand-in for the Ariver mini-app engine API (com.alibaba.ariver, the maker's mini-app container SDK;
 * a host, not served): a render's back-press step and page load status.
 */
package com.alibaba.ariver.engine.api.common;

import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.GoBackCallback;

public class CommonBackPerform {
    public static final int LOADING = 0;
    public static final int FINISHED = 1;

    protected final Render render;
    private volatile int pageStatus = LOADING;

    public CommonBackPerform(Render render) {
        this.render = render;
    }

    /** Back is intercepted (handed to the page's script) once the page has loaded. */
    protected boolean enableInterceptBack(Render render) {
        return pageStatus == FINISHED;
    }

    public void performBack(GoBackCallback callback) {
        if (callback != null) {
            callback.afterProcess(enableInterceptBack(render));
        }
    }

    public void updatePageStatus(int status) {
        this.pageStatus = status;
    }

    public int getPageStatus() {
        return pageStatus;
    }
}
