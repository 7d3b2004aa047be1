/*
 * Static helpers for conferences: a single shared CPU wake lock, app-background and live-stream
 * checks, and an in-process incoming-call broadcast. acquireCpuWakeLock and releaseCpuLock must be
 * used as a pair, since they share the one static wakeLock. Where a Context is needed and null is
 * passed, the application context is used.
 */
package com.alibaba.android.teleconf.operation;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.RimetLog;
import com.alibaba.android.livebase.LiveStreamingInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 音视频会议工具类
 */
public class TeleConfTools {
    private static transient IpChange $ipChange;
    private static final String logTag;
    private static LifecycleMonitor lifecycleMonitor;
    private static PowerManager.WakeLock wakeLock;

    static {
        logTag = "TeleConfTools";
    }

    /**
     * 申请 cpu 唤醒锁
     */

    public static void acquireCpuWakeLock(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "57248")) {
            change.ipc$dispatch("57248", new Object[]{context});
            return;
        }
        String str = logTag;
        RimetLog.v(str, "Acquiring cpu wake lock");
        if (context == null) {
            context = DingtalkBase.getInstance().getApplication();
        }
        // While a lock is held, further calls do nothing, so one releaseCpuLock undoes any number
        // of acquires.
        if (wakeLock == null) {
            try {
                wakeLock = ((PowerManager) context.getSystemService("power")).newWakeLock(805306374, str);
                wakeLock.acquire();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断app是否处于后台
     */

    public static boolean isAppBackground() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "57254")) {
            return ((Boolean) change.ipc$dispatch("57254", new Object[0])).booleanValue();
        }
        // The monitor is looked up once and cached in the static field for later calls.
        if (lifecycleMonitor == null) {
            lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        }
        return lifecycleMonitor.isBackground();
    }

    /**
     * 判断直播是否在进行
     *
     * @return 直播是否在进行
     */

    public static boolean isLiveActive() {
        boolean active = false;
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "57257")) {
            return ((Boolean) change.ipc$dispatch("57257", new Object[0])).booleanValue();
        }
        boolean isLiveGoing = LiveStreamingInterface.getInterfaceImpl().isLiveGoing();
        boolean isWatchGoing = LiveStreamingInterface.getInterfaceImpl().isWatchGoing();
        boolean isLivePreview = LiveStreamingInterface.getInterfaceImpl().isLivePreview();
        // Any one of live streaming, watching or previewing counts as active.
        if (isLiveGoing || isWatchGoing || isLivePreview) {
            active = true;
        }
        return active;
    }

    /**
     * 释放 cpu 唤醒锁
     */

    public static void releaseCpuLock() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "57259")) {
            change.ipc$dispatch("57259", new Object[0]);
            return;
        }
        RimetLog.v(logTag, "Releasing cpu wake lock");
        try {
            PowerManager.WakeLock heldLock = wakeLock;
            if (heldLock != null) {
                heldLock.release();
                // Clearing the field lets the next acquireCpuWakeLock create and acquire a fresh
                // lock.
                wakeLock = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendCallIncomingBroadcast(Context context, int i) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "57264")) {
            change.ipc$dispatch("57264", new Object[]{context, Integer.valueOf(i)});
            return;
        }
        if (context == null) {
            context = DingtalkBase.getInstance().getApplication();
        }
        Intent intent = new Intent("com.alibaba.dingtalk.telebase.action.CONF_INCOMING");
        intent.putExtra("call_type", i);
        // LocalBroadcastManager delivers only to receivers registered with it in this process,
        // carrying the call type under call_type.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
