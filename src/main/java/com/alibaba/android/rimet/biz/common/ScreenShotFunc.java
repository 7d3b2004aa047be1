/*
 * Reacts to device screenshots as a process-wide singleton. start() reads three remote switches
 * and the upload gap, lets a per-user feature force all switches on, and then registers this
 * object with the screenshot listener. Each screenshot is throttled to one per minute. It may then
 * report a page state event, request a trace upload through TriggerTraceUpload, and broadcast a
 * network diagnosis start. All switches default to false, so nothing is reported until start() has
 * run.
 */
package com.alibaba.android.rimet.biz.common;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.screenshot.ScreenShotListener;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.StateEvent;
import com.calteno.open.seer.adapter.spm.SpmManager;
import com.calteno.open.seer.adapter.spm.SpmModel;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.notify.NotifyData;

import java.util.HashMap;
import java.util.Map;

/**
 * 截屏监控
 */
public class ScreenShotFunc implements ScreenShotListener.OnScreenShotListener {
    public static final String NAME_SPACE = "screen_shot";
    public static final String NAME_SPACE_UPLOAD = "screen_shot_upload";

    private boolean monitorEnabled = false;
    private boolean uploadEnabled = false;
    private boolean diagnosisEnabled = false;
    /**
     * Defaults to one hour (3,600,000 ms), and start() can override it with upload_gap.
     */
    private long uploadIntervalMs = 60 * 60 * 1000;

    /**
     * elapsedRealtime of the last screenshot that was handled. It starts at 0.
     */
    private long lastShotTime;

    private void reportMonitorState() {
        Logger.d(NAME_SPACE, "monitor state");
        // Without a top activity there is no page to attribute the screenshot to.
        if (AppLifeCycleMonitor.getTopActivity() == null) {
            return;
        }

        final SpmModel spm = SpmManager.getInstance().getSpm(0);
        // Only the SPM at index 0 is used, and it must carry both a page and a page id.
        if (spm == null || TextUtils.isEmpty(spm.getPage()) || TextUtils.isEmpty(spm.getPageId())) {
            return;
        }

        StateEvent event = new StateEvent();
        event.setName("screenshot_state").setResult("1").setBizArgs(spm.getBizArgs());
        Seer.getTracker().state(event);
    }

    public static ScreenShotFunc instance() {
        return InstanceHolder.INSTANCE;
    }

    @Override public void onScreenShot(@NonNull String path) {
        // 一分钟内的多次截屏只处理一次
        if (Math.abs(SystemClock.elapsedRealtime() - lastShotTime) < 60 * 1000) {
            return;
        }
        lastShotTime = SystemClock.elapsedRealtime();

        if (monitorEnabled) {
            reportMonitorState();
        }

        if (uploadEnabled) {
            // With a null callback, rejections by TriggerTraceUpload's own switch and interval
            // checks go unnoticed here.
            TriggerTraceUpload.trigger(TriggerTraceUpload.Source.SCREEN_SHOT, uploadIntervalMs, null);
        }

        if (diagnosisEnabled) {
            Map map = new HashMap<>();
            map.put("scene", "SCREEN_SHOT");
            ServiceHub.getNotifyService().notifyEvent(new NotifyData.Builder()
                    .setService("internal.broadcast")
                    .setMethod("net_diagnosis_start")
                    .setEvent(map)
                    .build());
        }
    }

    public void start() {
        // The per-user feature overrides the remote switches and turns all three on.
        boolean enableSpFeature = UserEngine.getInstance().enableSpUserFeature("enable_screen_shot_trace_upload");

        // The current field values act as defaults, so a key missing from the config keeps the
        // earlier value.
        monitorEnabled = AguaEntry.getInstance().getDictValue(NAME_SPACE, "enable_monitor", monitorEnabled);
        uploadEnabled = AguaEntry.getInstance().getDictValue(NAME_SPACE_UPLOAD, "enable_upload", uploadEnabled);
        diagnosisEnabled = AguaEntry.getInstance().getDictValue(NAME_SPACE, "enable_diagnosis", diagnosisEnabled);
        if (enableSpFeature) {
            monitorEnabled = true;
            uploadEnabled = true;
            diagnosisEnabled = true;
        }
        // Read whether or not the per-user feature is on.
        uploadIntervalMs = AguaEntry.getInstance().getDictValue(NAME_SPACE_UPLOAD, "upload_gap", uploadIntervalMs);

        ScreenShotListener.Companion.getInstance().startListener();
        ScreenShotListener.Companion.getInstance().addListener(this);
    }

    /**
     * The holder creates the instance on the first instance() call, relying on JVM class
     * initialization.
     */
    private static final class InstanceHolder {
        static final ScreenShotFunc INSTANCE = new ScreenShotFunc();
    }
}
