/*
 * Writes error messages to the Android log under the CONFLOG tag. When no $ipChange hook is set,
 * logd returns without writing anything. When a hook is set, both methods hand their argument to
 * it instead.
 */
package com.alivc.live.conf;

import android.util.Log;

import com.android.alibaba.ip.runtime.IpChange;

public class CommonLog {
    public static transient volatile IpChange $ipChange;

    private static final String TAG = "CONFLOG";

    public static void logd(String log) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("logd.(Ljava/lang/String;)V", new Object[]{log});
            return;
        }
    }

    public static void loge(String error) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("loge.(Ljava/lang/String;)V", new Object[]{error});
            return;
        }

        Log.e(TAG, error);
    }
}
