/*
 * Measures one app launch. Each lifecycle hook stamps a time on the uptime clock, and some also on
 * the wall clock. Once the home screen's thread first goes idle, calculate() turns the stamps into
 * durations and reports them once as a Seer monitor point with module "monitor" and point
 * "launch". The constructor fetches the process creation time on a worker thread. The static
 * hasStat flag makes every hook a no-op after the first report, and sIgnore blocks the report
 * entirely.
 */
package com.alibaba.android.rimet;

import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;

import com.alibaba.android.dingtalkbase.utils.Logger;
import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.alibaba.android.dingtalkbase.utils.VersionUtil;
import com.alibaba.android.rimet.init.LaunchOptGrayHelper;
import com.alibaba.android.rimet.init.startup.inspector.StartupDependAssert;
import com.alibaba.android.rimet.profile.ProfileHelper;
import com.alibaba.doraemon.Doraemon;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;
import com.calteno.open.seer.service.SeerModule;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LaunchMonitorStat {
    /**
     * Wall-clock time, used only for the *_timeMillis fields that are sent as dimensions. All
     * durations come from the uptime stamps instead.
     */
    private long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    private static String TAG = "LaunchMonitorStat";

    static boolean hasStat; // 本次进程是否已监控统计过一次
    static boolean sIgnore; // 是否忽略统计

    private static final String SYS_PROCESS_CREATE_FILE = "/proc/self/comm";
    long processCreate;// 进程创建时间。API24及以上直接获取，否则从文件获取。子线程进行。

    public long processStart;// 进程启动时间
    public long processInitDone;// 进程初始化完成时间
    /**
     * Uptime stamps from recordCurrentTime. A stamp of 0 means its hook never fired, and calculate
     * relies on this for the permission and privacy flows.
     */
    long splashCreate;
    long splashPause;
    long splashVisible;
    long permissionCheck;
    long permissionDone;
    long privacyShowTime;//隐私协议显示时间
    long privacyDone;//同意隐私协议的实际时间
    long homeCreate;
    long homeWindowChanged;
    public long homeVisible;
    /**
     * Filled in by calculate: the time from process start to splash visible, minus the time spent
     * waiting on the permission and privacy prompts.
     */
    public long icon_splash_ignore_user_confirm;
    boolean isLogin;

    // 以下为System.currentTimeMillis()记录的时间
    public long splashCreate_timeMillis;
    public long splashVisible_timeMillis;
    public long homeCreate_timeMillis;
    public long homeVisible_timeMillis;
    public long processStart_timeMillis;


    /**
     * Returns whatever instance Holder holds now. After Holder.reset() this is a new object whose
     * stamps are all 0.
     */
    public static LaunchMonitorStat getInstance() {
        return Holder.instance;
    }

    public static class Holder {
        static LaunchMonitorStat instance = new LaunchMonitorStat();

        private Holder() {}

        /**
         * Only the instance is replaced. The static hasStat and sIgnore keep their values, so once
         * a report has been sent the new instance still ignores every hook.
         */
        public static synchronized void reset() {
            instance = new LaunchMonitorStat();
        }
    }

    private LaunchMonitorStat() {
        // processCreate is filled in asynchronously. If calculate runs before this finishes, it
        // sees 0 and reports process_create_cost as -1.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                      processCreate = android.os.Process.getStartUptimeMillis();
                } else {
                    try {
                        File file = new File(SYS_PROCESS_CREATE_FILE);
                        long lastModified = file.lastModified();
                        // Moves the file's wall-clock modification time onto the uptime base by
                        // subtracting the wall-minus-uptime offset. Example: lastModified
                        // 1,000,050,000, wall 1,000,100,000 and uptime 200,000 give diff
                        // 999,900,000 and processCreate 150,000, which is 50 s before now on the
                        // uptime clock.
                        long diff = System.currentTimeMillis() - SystemClock.uptimeMillis();
                        processCreate = lastModified - diff;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    private long recordCurrentTime() {
		// Uptime does not jump when the wall clock is changed, so each duration below is a
		// difference of these stamps.
		return SystemClock.uptimeMillis();
	}

    /**
     * 特殊时间点。开机启动页的创建时间。
     */
    public void onSplashCreate() {
        if (hasStat) {
            return;
        }
        splashCreate = recordCurrentTime();
        splashCreate_timeMillis = currentTimeMillis();
    }

    /**
     * 特殊时间点。开机启动页Pause的时间
     */
    public void onSplashPause() {
        if (hasStat) {
            return;
        }
        splashPause = recordCurrentTime();
    }

    /**
     * 特殊时间点。开机启动页的可见时间，在主线程空闲时记录。
     */
    public void onSplashVisible() {
        if (hasStat) {
            return;
        }
        // The handler runs when the calling thread's queue next goes idle, and returning false
        // removes it after one run. The calling thread must have a Looper.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                splashVisible = recordCurrentTime();
                splashVisible_timeMillis = currentTimeMillis();
                return false;
            }
        });
    }

    /**
     * 特殊时间点。开机主页面的创建时间。
     */
    public void onHomeCreate() {
        if (hasStat) {
            return;
        }
        homeCreate = recordCurrentTime();
        homeCreate_timeMillis = currentTimeMillis();
    }

    /**
     * 特殊时间点。主页面窗口变化的时间。
     */
    public void onHomeWindowChanged() {
        if (hasStat) {
            return;
        }
        homeWindowChanged = recordCurrentTime();
    }

    /**
     * 特殊时间点。主页面的可见时间，在主线程空闲时记录并计算统计结果。
     */
    public void onHomeVisible() {
        if (hasStat) {
            return;
        }
        // Both the stamp and the report wait for idle. If this is called again before that, more
        // handlers are queued, but only the first one reports, because calculate sets hasStat.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                homeVisible = recordCurrentTime();
                homeVisible_timeMillis = currentTimeMillis();

                calculate();
                return false;
            }
        });
    }


    /**
     * 特殊时间点。进程初始化完成的时间。
     */
    public void onProcessInitDone() {
        if (hasStat) {
            return;
        }
        processInitDone = recordCurrentTime();
    }

    /**
     * 特殊时间点。进程启动的时间。
     */
    public void onProcessStart() {
        if (hasStat) {
            return;
        }
        processStart = recordCurrentTime();
        processStart_timeMillis = currentTimeMillis();
    }

    /**
     * 特殊时间点。申请权限开始
     */
    public void onCheckPermission() {
        if (hasStat) {
            return;
        }
        permissionCheck = recordCurrentTime();
    }

    /**
     * 特殊时间点。申请权限结束
     */
    public void onPermissionDone() {
        if (hasStat) {
            return;
        }
        permissionDone = recordCurrentTime();
    }

    /**
     * 特殊时间点。显示隐私协议
     */
    public void onPrivacyShow() {
        if (hasStat) {
            return;
        }
        privacyShowTime = recordCurrentTime();
    }

    /**
     * 特殊时间点。同意隐私协议
     */
    public void onPrivacyDone() {
        if (hasStat) {
            return;
        }
        privacyDone = recordCurrentTime();
    }

    /**
     * 设置是否为已登录用户.
     */
    public void setLogin(boolean login) {
        isLogin = login;
    }

    /**
     * The flag is static, so it also covers instances that Holder.reset() creates.
     */
    public void setIgnore(boolean ignore) {
        sIgnore = ignore;
    }

    /**
     * 计算统计结果
     */
    public void calculate() {
        if (!hasStat && !sIgnore) {
            // hasStat is set first, so any later call, including one from another queued idle
            // handler, does nothing.
            hasStat = true;
            long totalTime;
            long icon_splash;

            // HOME
            long splash_home = 0;
            long home_create_cost = homeVisible - homeCreate;

            // SPLASH
            long splash_show_cost = splashVisible - splashCreate;

            // PERMISSION
            long permission_done_cost = 0;
            long permission_splash = 0;

            // PRIVACY
            long icon_privacy = 0;
            long privacy_done_cost = 0;

            // window change
            long splash_home_by_window = 0;
            long home_create_by_window = 0;

            long init_on_process_cost = processInitDone - processStart;
            // -1 marks an unknown creation time: either the worker thread has not written it yet,
            // or the file timestamp led to a non-positive value.
            long process_create_cost = processCreate <= 0 ? -1 : processStart - processCreate;

            // When a flow never started, its costs stay 0 and drop out of
            // icon_splash_ignore_user_confirm.
            if (permissionCheck > 0) {
                permission_done_cost = permissionDone - permissionCheck;
                permission_splash = splashVisible - permissionDone;
            }
            if (privacyShowTime > 0) {
                icon_privacy = privacyShowTime - processStart;
                privacy_done_cost = privacyDone - privacyShowTime;
            }

            icon_splash = splashVisible - processStart;
            // Example: processStart 100, splashVisible 5,100, permission cost 1,500 and privacy
            // cost 2,000 give 5,000 − 3,500 = 1,500.
            icon_splash_ignore_user_confirm = splashVisible - processStart - permission_done_cost - privacy_done_cost;

            // The splash-to-home and window figures are computed only for logged-in launches;
            // otherwise they are reported as 0.
            if (isLogin) {
                splash_home_by_window = homeWindowChanged - splashPause;
                home_create_by_window = homeWindowChanged - homeCreate;
                splash_home = homeVisible - splashPause;
            }

            totalTime = homeVisible - processStart;
            // profile模式下启动页创建过晚时，改用进程初始化与启动页显示耗时之和
            if (ProfileHelper.isProfile() && (splashCreate - processInitDone > 5000)) {
                totalTime -= icon_splash_ignore_user_confirm;
                icon_splash_ignore_user_confirm = init_on_process_cost + splash_show_cost;
                totalTime += icon_splash_ignore_user_confirm;
            }

            // 权限与隐私耗时都拿不到时，不参与统计
            if (((permissionCheck > 0 && permissionDone > 0) || (permissionCheck == 0)) || ((privacyShowTime == 0) || (privacyShowTime > 0 && privacyDone > 0))) {
                // Non-positive values mean missing or out-of-order stamps. In that case nothing is
                // reported, yet hasStat stays set.
                if (icon_splash_ignore_user_confirm > 0 && init_on_process_cost > 0) {
                    MonitorTarget monitorTarget = new MonitorTarget();
                    monitorTarget.setModule("monitor");
                    monitorTarget.setPoint("launch");

                    Map<String, String> dimensions = new HashMap<String, String>();
                    // A logged-in launch maps to "0" and any other launch to "1".
                    dimensions.put("is_first_login", isLogin ? "0" : "1");
                    dimensions.put("is_new_install", VersionUtil.isNewInstall() ? "1" : "0");
                    dimensions.put("is_replace_install", VersionUtil.isReplaceInstall() ? "1" : "0");
                    dimensions.put("launch_opt", LaunchOptGrayHelper.launchOpt() ? "1" : "0");


                    // 自定义
                    dimensions.put("process_start_time", String.valueOf(processStart_timeMillis));
                    dimensions.put("splash_create_time", String.valueOf(splashCreate_timeMillis));
                    dimensions.put("splash_visible_time", String.valueOf(splashVisible_timeMillis));
                    dimensions.put("home_create_time", String.valueOf(homeCreate_timeMillis));
                    dimensions.put("home_visible_time", String.valueOf(homeVisible_timeMillis));

                    // Each duration is cast to double. Permission, privacy and window figures
                    // appear as 0 when their conditions above were not met.
                    Map<String, Double> measures = new HashMap<String, Double>();
                    measures.put("icon_splash", (double) icon_splash);
                    measures.put("splash_home", (double) splash_home);
                    measures.put("splash_show_cost", (double) splash_show_cost);
                    measures.put("icon_splash_ignore_user_confirm", (double) icon_splash_ignore_user_confirm);
                    measures.put("init_on_process_cost", (double) init_on_process_cost);
                    measures.put("total_time", (double) totalTime);
                    measures.put("permission_done_cost", (double) permission_done_cost);
                    measures.put("privacy_done_cost", (double) privacy_done_cost);
                    measures.put("permission_splash", (double) permission_splash);
                    measures.put("icon_privacy", (double) icon_privacy);
                    measures.put("process_create_cost", (double) process_create_cost);
                    measures.put("home_create_cost", (double) home_create_cost);

                    measures.put("splash_home_by_window", (double) splash_home_by_window);
                    measures.put("home_create_by_window", (double) home_create_by_window);

                    monitorTarget.setDimensionSet(DimensionSet.create(dimensions));
                    monitorTarget.setMeasureSet(MeasureSet.create(measures));
                    SeerModule.getMonitor().monitor(monitorTarget);

                    if (Doraemon.isDebugMode()) {
                        Logger.d(TAG, GsonUtil.toJson(measures));
                    }

                    // A fresh instance replaces this one. Because hasStat stays true, hooks called
                    // on it afterwards record nothing.
                    Holder.reset();

                    if (Foundation.isDebug()) {
                         // Runs only in debug builds, after the report has been sent.
                         StartupDependAssert.check();
                    }

                }
            }
        }
    }



}
