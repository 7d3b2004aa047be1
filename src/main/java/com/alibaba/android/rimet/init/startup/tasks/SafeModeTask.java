/*
 * Main-thread task with id safe_mode that hands the application to SafeModeManager.onStart.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import com.alibaba.android.dingtalkbase.safemode.SafeModeManager;

public class SafeModeTask extends STInitTask {

    public SafeModeTask() {
        super("safe_mode", true);
    }

    @Override
    public void runTask() {
        SafeModeManager.onStart(mApplication);
    }
}
