/*
 * Application context for the optimized launch path. The constructor sets up StartupManager with
 * the application and keeps its instance, and onCreate runs the base onCreate before handing
 * control to that startup process.
 */
package com.alibaba.android.rimet.init;

import android.app.Application;

import com.alibaba.android.dingtalkbase.multidexsupport.DDApplication;
import com.alibaba.android.rimet.init.startup.IStartupProcess;
import com.alibaba.android.rimet.init.startup.StartupManager;

public class STApplicationProxy extends DDApplicationProxyWhy {
    private Application application;
    private IStartupProcess startupProcess;

    public STApplicationProxy(DDApplication application) {
        super(application);
        this.application = application;
        StartupManager.init(application);
        startupProcess = StartupManager.getInstance();


    }

    @Override
    public void onCreate() {
        super.onCreate();
        startupProcess.onApplicationOnCreate();
    }
}
