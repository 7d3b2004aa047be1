/*
 * Writes sport-module log lines under the tag and business type "sport". detail and process send
 * info entries through TraceUtilsV2 with a [detail] or [process] prefix, and warn goes to RLog.
 * errorAndMonitor logs an error entry and also raises the illegal point in SportMonitor. The
 * public sLatest fields are shared static slots that this class declares but never writes.
 */
package com.alibaba.android.qgsport.log;

import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.rlog.RLog;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class SportTrace {
    private static transient IpChange $ipChange;

    private static final String TAG = "sport";

    /**
     * Latest step counts, callback times and upload time, open to any class for reading and
     * writing; they start at zero, and the source string starts empty.
     */
    public static int sLatestAlipayStep;
    public static int sLatestSelfSensorStep;
    public static int sLatestSysHealthStep;
    public static int sLatestFinalUploadStep;

    public static long sLatestAlipayCallbackTime;
    public static long sLatestSelfSensorCallbackTime;

    public static long sLatestUploadTime;

    public static String sLatestAlipayStepSource = "";

    public static void detail(String msg) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25700")) {
            change.ipc$dispatch("25700", new Object[]{msg});
            return;
        }
        TraceUtilsV2.userInfo(TAG, TOCTrackerMsgBean.builder().setBizType(TAG).setMsg("[detail]:" + msg).build());
    }

    public static void errorAndMonitor(String msg, @Nullable Throwable e) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25707")) {
            change.ipc$dispatch("25707", new Object[]{msg, e});
            return;
        }
        String realLog = msg;

        // With an exception, the logged text becomes its message plus full stack trace and msg is
        // not logged; msg still goes to SportMonitor.illegal as the tag.
        if (e!= null) {
            realLog = e.getMessage() + " stack" + Log.getStackTraceString(e);
        }
        TraceUtilsV2.userError(TAG, TOCTrackerMsgBean.builder().setBizType(TAG).setMsg(realLog).build());

        SportMonitor.illegal(msg, e);
    }

    public static void process(String msg) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25727")) {
            change.ipc$dispatch("25727", new Object[]{msg});
            return;
        }
        TraceUtilsV2.userInfo(TAG, TOCTrackerMsgBean.builder().setBizType(TAG).setMsg("[process]:" + msg).build());
    }

    public static void warn(String msg) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25735")) {
            change.ipc$dispatch("25735", new Object[]{msg});
            return;
        }
        RLog.w("UserCenter", TAG, msg);
    }

}
