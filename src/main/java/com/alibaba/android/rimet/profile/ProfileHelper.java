/*
 * Turns on profiling aids for runs that are not in release mode: it rewrites the Seer analytics
 * config for full monitoring, starts the PerformanceMeta collector and uploads Seer monitor data
 * once a second. Each entry point is gated on isProfile() and on Doraemon not running in release
 * mode, and isProfile() returns false unless the call is redirected through $ipChange. The static
 * main-thread Handler is the state that upload() and its posted Runnable share.
 */
package com.alibaba.android.rimet.profile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.core.PerformanceMeta;
import com.calteno.open.core.config.Config;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.SeerEnvironment;
import com.calteno.open.seer.config.model.ConfigItem;

public class ProfileHelper {

    private static transient IpChange $ipChange;

    /**
     * Bound to the main Looper, so the repeating upload runs on the main thread; only upload()
     * posts to it, which keeps at most one upload pending.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns oldConfig unchanged when the gate is closed; otherwise returns JSON for a config
     * with monitoring forced on.
     */
    public static String handlerSeerConfig(String oldConfig) {
        if (AndroidInstantRuntime.support($ipChange, "17929")) {
            return (String) $ipChange.ipc$dispatch("17929", new Object[]{oldConfig});
        }
        if (isProfile() && Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            ConfigItem item;
            // With no config text, each nested bean is built here so the assignments below have
            // something to write to.
            if (TextUtils.isEmpty(oldConfig)) {
                item = new ConfigItem();
                item.monitor = new ConfigItem.MonitorBean();
                item.monitor.offlineBean = new ConfigItem.OfflineBean();
                item.normal = new ConfigItem.NormalBean();
                item.realTime = new ConfigItem.RealTimeBean();
            } else {
                item = ConfigItem.parse(oldConfig);
            }
            // These static switches change Seer's environment for the whole process, not only the
            // config that is returned.
            SeerEnvironment.sDebug = true;
            SeerEnvironment.sEnableMonitor = true;
            item.enable = true;
            item.monitorEnable = true;
            // A parsed config may lack these sections, so they are created before they are written
            // to.
            if (item.monitor == null) {
                item.monitor = new ConfigItem.MonitorBean();
            }
            item.monitor.offlineEnable = false;
            // A sample of 1, 10 memory logs and timers of 10 * 1000 (10000) replace whatever
            // values the parsed config held.
            item.monitor.sample = 1;
            item.monitor.memoryLogs = 10;
            item.monitor.storeTimer = 10 * 1000;
            item.monitor.uploadTimer = 10 * 1000;
            if (item.monitor.offlineBean == null) {
                item.monitor.offlineBean = new ConfigItem.OfflineBean();
            }
            item.monitor.offlineBean.storeTimer = 10 * 1000;
            item.monitor.offlineBean.uploadTimer = 10 * 1000;
            return GsonUtil.toJson(item);
        }
        return oldConfig;
    }

    public static void startApm(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "18029")) {
            $ipChange.ipc$dispatch("18029", new Object[]{context});
            return;
        }
        // A null context returns before the gate is even checked.
        if (null == context) {
            return;
        }
        if (isProfile() && Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            Config config = Config.Companion.instance();
            // Stores the application context rather than the one passed in, so an Activity handed
            // in is not held by the singleton.
            config.setContext(context.getApplicationContext());
            config.setEnableCpu(true);
            config.setEnableFd(true);
            config.setEnableMemory(true);
            config.setEnableThread(true);
            config.setOnlyMainProcess(true);
            config.setMode(1);
            // Starts with the same singleton that was just configured, so the setters above must
            // run first.
            PerformanceMeta.Companion.getInstance().start(Config.Companion.instance());
        }
    }

    public static void upload() {
        if (AndroidInstantRuntime.support($ipChange, "18076")) {
            $ipChange.ipc$dispatch("18076", new Object[0]);
            return;
        }
        if (isProfile() && Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            // Clearing pending work first means repeated calls restart the one-second timer
            // instead of stacking extra upload loops.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler.postDelayed(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "17916")) {
                        $ipChange.ipc$dispatch("17916", new Object[]{this});
                        return;
                    }
                    Seer.uploadMonitor();
                    // Calling upload() again reschedules it, so uploads repeat every 1000 ms while
                    // the gate stays open.
                    upload();
                }
            }, 1000);
        }
    }

    public static boolean isProfile() {
        if (AndroidInstantRuntime.support($ipChange, "18023")) {
            return (boolean) $ipChange.ipc$dispatch("18023", new Object[0]);
        }
        return false;
    }
}
