/*
 * Handles the attendance alarm broadcast by calling the attendance scheduler's start(0), but only
 * when the intent carries the expected action, an account is logged in, and the app is in the
 * foreground.
 */
package com.alibaba.lightapp.runtime.location.auto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

import unnamed.AppContextHolder;
import unnamed.AppLogger2;
import unnamed.AttendanceScheduler;
import unnamed.StringUtils2;

public class AutoAttendanceAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger2.log("attendance", "AutoAttendanceAlarmReceiver", "onReceive AutoAttendanceAlarmReceiver");
        // A null intent, any other action, or no logged-in account ends the handling after the log
        // line above, with no further effect.
        if (null == intent || !"com.alibaba.android.rimet.AutoAttendanceAlarmReceiver".equals(intent.getAction()) || !AppContextHolder.getInstance().getAccountService().isLogin()) {
            return;
        }

        AttendanceScheduler attendanceScheduler = AttendanceScheduler.getInstance();
        if (!((LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE")).isBackground()) {
            AppLogger2.log("attendance", AttendanceScheduler.TAG, StringUtils2.join(new String[]{"tryStart mIsRunning:", String.valueOf(attendanceScheduler.isRunning)}));
            // start(0) is called only when the scheduler's isRunning flag is already set, so this
            // alarm never starts a stopped scheduler.
            if (attendanceScheduler.isRunning) {
                attendanceScheduler.start(0);
            }
        }
    }

}
