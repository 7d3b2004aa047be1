/*
 * Broadcasts an in-process request to finish activities, tagged with a finish type.
 */
package com.alibaba.android.livestream.utils;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ActivityUtils {
    private static transient IpChange $ipChange;

    /**
     * Logs the type at error level, then sends action_push_finish_activity with the int extra
     * finishType through the application's LocalBroadcastManager, so only receivers registered
     * with that manager in this process get it.
     */
    public static void sendFinish(int finishType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49301")) {
            ipChange.ipc$dispatch("49301", new Object[]{Integer.valueOf(finishType)});
            return;
        }
        LogUtils.logE("live_stream", " ActivityUtils ，sendFinish  , finishType :" + finishType);
        Intent myIntent = new Intent("action_push_finish_activity");
        myIntent.putExtra("finishType", finishType);
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(myIntent);
    }
}
