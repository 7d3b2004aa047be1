package com.alibaba.android.dingtalkbase.multidexsupport;

import android.content.res.Configuration;

import com.alibaba.android.dingtalkbase.IBootScheduler;

/**
 * The application delegate that DDApplication hands its callbacks to. It keeps the application it
 * was made for and the boot scheduler the launcher picked; subclasses decide what each callback
 * does.
 */
public abstract class DDContext {

    private final DDApplication mApplication;
    private IBootScheduler mBootScheduler;

    public DDContext(DDApplication application) {
        mApplication = application;
    }

    public DDApplication getApplication() {
        return mApplication;
    }

    /**
     * Null until the launcher sets one, which it does before DDApplication.onCreate runs.
     */
    public IBootScheduler getBootScheduler() {
        return mBootScheduler;
    }

    public void setBootScheduler(IBootScheduler bootScheduler) {
        mBootScheduler = bootScheduler;
    }

    public abstract void onCreate();

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onLowMemory();

    public abstract void onTerminate();

    public abstract void onTrimMemory(int level);
}
