/*
 * Chooses between an optimized launch path and the normal one, and keeps that choice in static
 * state for the rest of the process. init must run first so that the application is stored.
 * getContext then opens the "launch_opt" preferences and builds either an STApplicationProxy with
 * an empty boot scheduler or a RimetDDContext with BootSchedulerImpl. launchOpt picks the path
 * from profile mode, safe mode and a stored switch. The later helpers use that choice either to
 * post a StartupDataFlow message or to call RimetDDContext directly. Preference reads and writes
 * fall back quietly when the preferences have not been opened.
 */
package com.alibaba.android.rimet.init;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.dingtalkbase.BaseDDContext;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.IBootScheduler;
import com.alibaba.android.dingtalkbase.multidexsupport.DDApplication;
import com.alibaba.android.dingtalkbase.safemode.SafeModeManager;
import com.alibaba.android.rimet.BootSchedulerImpl;
import com.alibaba.android.rimet.LaunchMonitorStat;
import com.alibaba.android.rimet.RimetDDContext;
import com.alibaba.android.rimet.init.startup.helper.LaunchService;
import com.alibaba.android.rimet.init.startup.message.InitMessage;
import com.alibaba.android.rimet.init.startup.message.StartupDataFlow;
import com.alibaba.android.rimet.profile.ProfileHelper;
import com.alibaba.android.rimet.utils.xpn.XPNPushUtils;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.rlog.RLog;

import java.util.Locale;

public class LaunchOptGrayHelper {
    /**
     * Null means the choice is not yet made. Once launchOpt sets it, the value holds until the
     * process ends, so a change to the stored switch only takes effect on a later launch.
     */
    private static Boolean launchOptSwitch = null;
    private static DDApplication application;
    private static BaseDDContext context;
    private static SharedPreferences sharedPreferences;

    public static BaseDDContext getContext() {
        if (context != null) {
            return context;
        }
        // The preferences must be loaded before launchOpt runs, because launchOpt caches false
        // when it finds them missing.
        sharedPreferences = application.getBaseContext().getSharedPreferences("launch_opt", Context.MODE_PRIVATE);
        if (launchOpt()) {
            RLog.i("AppLaunch", "getContext", "launch opt");
            context = new STApplicationProxy(application);
            // Every callback is empty, so on the optimized path this scheduler does no boot work;
            // STApplicationProxy drives startup through StartupManager instead.
            context.setBootScheduler(new IBootScheduler() {
                @Override
                public void onApplicationCreate(Application application, String s, boolean b) {

                }

                @Override
                public void runMethodOnCreate(String processName, boolean isMainProcess) {

                }

                @Override
                public void onFirstActivityCreate() {

                }

                @Override
                public void onFirstActivityResume() {

                }
            });

        } else {
            try {
                RLog.i("AppLaunch", "getContext", "launch normal");

                // If construction throws, the trace is printed, the field stays null and null is
                // returned, so the next call tries again.
                context = RimetDDContext.class.getConstructor(DDApplication.class).newInstance(application);
                context.setBootScheduler(new BootSchedulerImpl());
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        return context;
    }

    public static SharedPreferences getSharedPreferences() {
        return sharedPreferences;

    }

    public static void init(DDApplication application) {
        LaunchOptGrayHelper.application = application;
    }


    public static boolean launchOpt() {
        // Profile mode forces the optimized path on every call and leaves the cached switch
        // untouched.
        if (ProfileHelper.isProfile()) {
            return true;
        }

        if (launchOptSwitch != null) {
            return launchOptSwitch;
        }

        // When SafeModeManager.isForegroundCrashOver is true, the normal path is forced and
        // cached, and the stored switch is never read.
        if (SafeModeManager.isForegroundCrashOver(application)) {
            LaunchService.trace("error!!!,occur safe mode, degrade to normal launch!!!");
            launchOptSwitch = false;
        }


        if (sharedPreferences == null) {
            LaunchService.trace("launch opt sp is null");
            launchOptSwitch = false;
        }

        // The stored switch defaults to true, so when no value has been saved the optimized path
        // is taken.
        if (launchOptSwitch == null) {
            launchOptSwitch = sharedPreferences.getBoolean("open_launch_opt", true);
        }
        LaunchService.trace("launch opt switch:" + launchOptSwitch);

        return launchOptSwitch;
    }


    public static long onCreateTime() {

        // The start time comes from LaunchMonitorStat on the optimized path and from the static
        // field on RimetDDContext otherwise.
        if (launchOpt()) {
            return LaunchMonitorStat.getInstance().processStart;
        } else {
            return RimetDDContext.sOncreateStartTime;
        }
    }


    public static boolean readSwitchConfig(String key, boolean defaultValue) {
        // Before getContext has opened the preferences, the caller's default is returned, and the
        // save methods below drop their writes.
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public static void saveSwitchConfig(String key, boolean value) {
        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean(key, value).apply();
        }
    }

    /**
     * Writes the key that launchOpt reads. Because launchOpt caches its result, the new value
     * applies from the next process start.
     */
    public static void saveSwitchConfig(boolean value) {
        if (sharedPreferences != null) {
            LaunchService.trace("save switch:" + value);
            sharedPreferences.edit().putBoolean("open_launch_opt", value).apply();
        }
    }

    public static void unregisterXpn() {
        if (launchOpt()) {
            StartupDataFlow.instance().sendMessage(9);
        } else {
            try {
                XPNPushUtils.unregisterXpn(application);
            } catch (Throwable e) {
                AssertUtil.fail(e);
            }
        }
    }


    public static void updateLocaleInCloudSetting(Locale locale) {
        if (launchOpt()) {
            StartupDataFlow.instance().sendMessage(InitMessage.init(8).setContent(locale));
        } else {
            try {
                // The cast assumes the registered base context is a RimetDDContext. A failed cast,
                // like any other throwable from the update, goes to AssertUtil.fail.
                RimetDDContext rimetContext = (RimetDDContext) DingtalkBase.getInstance().getBaseDDContext();
                rimetContext.updateLocaleInCloudSetting(locale, false);
            } catch (Throwable e) {
                AssertUtil.fail(e);
            }
        }

    }


    public static void updateUserAccount() {
        if (launchOpt()) {
            StartupDataFlow.instance().sendMessage(7);
        } else {
            try {
                RimetDDContext rimetContext = (RimetDDContext) DingtalkBase.getInstance().getBaseDDContext();
                rimetContext.updateUserAccount();
            } catch (Throwable e) {
                AssertUtil.fail(e);
            }
        }

    }

}
