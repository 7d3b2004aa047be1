/*
 * Static entry points for the offline task engine, forwarding to OfflineTaskContext,
 * OfflineTaskExecutor and OfflineTaskDB. init() registers the network listener, and
 * setThreadPool() supplies the executor. start(uid) stops any running executor, selects the
 * database for that group, and starts the executor again. stop() clears the database name and
 * halts the executor.
 */
package com.alibaba.android.dingtalkbase.offline;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.offline.db.OfflineTaskDB;
import com.alibaba.android.dingtalkbase.offline.model.OfflineTaskInfo;
import com.alibaba.doraemon.Doraemon;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;

public class OfflineTaskEngine {
    public static final String TAG = "OfflineTaskEngine";
    private static transient IpChange $ipChange;

    public static void init() {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "40230")) {
            $ipChange.ipc$dispatch("40230", new Object[0]);
        } else {
            OfflineTaskContext.getInstance().init();
        }
    }

    public static HashMap<String, OfflineTaskInfo.TaskStatus> queryTaskStatus(List<String> keys) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "40246")) {
            return (HashMap) $ipChange.ipc$dispatch("40246", new Object[]{keys});
        } else {
            // Status lookups come straight from the database of the current group.
            return OfflineTaskDB.getTaskStatus(keys);
        }
    }

    public static void setThreadPool(Executor pool) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "40257")) {
            $ipChange.ipc$dispatch("40257", new Object[]{pool});
        } else {
            // Passing null leaves the current executor in place.
            OfflineTaskContext.getInstance().setExecutor(pool);
        }
    }

    public static void start(String uid) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "40266")) {
            $ipChange.ipc$dispatch("40266", new Object[]{uid});
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("start ").append(uid);
        // The state is reset before uid is checked. In debug mode an empty uid throws only after
        // the executor is stopped and the name is cleared. In release, an empty uid still starts
        // the executor, with a null database name.
        OfflineTaskContext.getInstance().resetState(uid);
        if (TextUtils.isEmpty(uid) && Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            throw new NullPointerException("OfflineTaskEngine start error, invalid group");
        } else {
            OfflineTaskExecutor.getInstance().start();
        }
    }

    public static void stop() {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "40274")) {
            $ipChange.ipc$dispatch("40274", new Object[0]);
            return;
        }
        // resetState(null) already stops the executor and clears the database name before the
        // explicit stop below.
        OfflineTaskContext.getInstance().resetState(null);
        OfflineTaskExecutor.getInstance().stop();
    }
}
