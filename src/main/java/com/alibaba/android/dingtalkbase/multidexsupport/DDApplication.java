/*
 * Application that forwards its configuration, create, low-memory, terminate and trim-memory
 * callbacks to a DDContext set through initDDContext, always running the superclass version first.
 * Until a context is set, each callback runs only the superclass version.
 */
package com.alibaba.android.dingtalkbase.multidexsupport;

import android.app.Application;
import android.content.res.Configuration;

public class DDApplication extends Application {

    private DDContext mDDContext;

    /**
     * For the context to receive onCreate, this must be called before onCreate runs; a later call
     * affects only the callbacks that follow it.
     */
    protected void initDDContext(DDContext context) {
        mDDContext = context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDDContext == null) {
            return;
        }
        mDDContext.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (mDDContext == null) {
            return;
        }
        mDDContext.onCreate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mDDContext == null) {
            return;
        }
        mDDContext.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (mDDContext == null) {
            return;
        }
        mDDContext.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (mDDContext == null) {
            return;
        }
        mDDContext.onTrimMemory(level);
    }

}
