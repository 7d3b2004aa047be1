/*
 * Initialises the database manager with the application, turns on encryption with a custom cipher
 * generator, sets up database monitoring and SQLite logging, and makes the database debuggable
 * only when Doraemon runs in debug mode.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import com.alibaba.android.rimet.utils.CustomCipherGenerator;
import com.alibaba.android.rimet.utils.DbMonitorUtils;
import com.alibaba.bee.DBManager;
import com.alibaba.doraemon.Doraemon;

public class DBTask extends STInitTask {

    public DBTask() {
        super("db", true);
    }

    @Override
    public void runTask() {
        // init comes first because every later call uses this same DBManager instance.
        DBManager.getInstance().init(mApplication);
        DBManager.getInstance().setCryptEnabled(true, new CustomCipherGenerator());
        DbMonitorUtils.initDbMonitor();
        DbMonitorUtils.initSqliteLog();
        if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
            DBManager.enableDebuggable(true);
        }
    }
}
