package com.alibaba.android.rimet.init.startup.tasks;

import com.alibaba.android.dingtalkbase.BaseDDContext;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;

/**
 * Tells the application context when the app goes to the background and comes back, so the
 * startup flow sends messages 14 and 10 to the tasks that follow the app state.
 */
public class BackgroundAppStateServiceTask extends STInitTask {

    private final AppStateListener appStateListener = new AppStateListener() {
        @Override
        public void onEnterBackground() {
            BaseDDContext context = DingtalkBase.getInstance().getBaseDDContext();
            context.setAppBack();
        }

        @Override
        public void onEnterForeground() {
            BaseDDContext context = DingtalkBase.getInstance().getBaseDDContext();
            context.setAppFront();
        }
    };

    public BackgroundAppStateServiceTask() {
        super("background_service", true);
    }

    @Override
    public void runTask() {
        AppLifeCycleMonitor.registerAppStateListener(appStateListener);
    }
}
