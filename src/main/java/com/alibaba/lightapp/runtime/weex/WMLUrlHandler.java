/*
 * Decides whether a URL can be opened as a Weex mini app and, if it can, starts the activity for
 * it. handle checks a config switch and an optional minimum app version from the dd_version query
 * parameter. It then builds a launch intent through WMLRuntime and initializes both runtimes.
 * Finally it picks the target activity from dd_instance and a second config switch. It returns
 * true once an intent was built and dispatched, and false when the feature is off, the app is too
 * old, no intent results or anything throws.
 */
package com.alibaba.lightapp.runtime.weex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.lightapp.runtime.weex.activity.DDWMLActivity;
import com.taobao.windmill.bundle.alive.AppProxyActivity;

import unnamed.ConfigCenter;
import unnamed.TaskExecutor;
import unnamed.VersionUtils;
import unnamed.WMLRuntime;

public class WMLUrlHandler {

    private static final String PARAM_DD_VERSION = "dd_version";
    private static final String PARAM_DD_INSTANCE = "dd_instance";

    public static boolean handle(Context context, String url) {
        // The switch defaults to off, so when the config key is absent every URL is left to other
        // handlers.
        if (!ConfigCenter.getBoolean("hybrid_config_enable_weex_mini_app", false)) {
            return false;
        }

        try {
            Uri uri = Uri.parse(url);
            String minVersion = uri.getQueryParameter(PARAM_DD_VERSION);
            // The version gate applies only when dd_version is present. If it names a version
            // newer than the running app, the URL is reported as unhandled.
            if (!TextUtils.isEmpty(minVersion)) {
                String currentVersion = TaskExecutor.getAppVersion(null);
                if (!VersionUtils.isAtLeast(currentVersion, minVersion)) {
                    return false;
                }
            }

            // Any running mode other than release passes the debug flag to intent creation.
            boolean isDebug = Doraemon.getRunningMode() != Doraemon.MODE_RELEASE;
            WMLRuntime.initialize();
            Intent intent = WMLRuntime.createIntent(Uri.parse(url), isDebug);
            // A null intent means WMLRuntime produced no launch for this URL, so it is reported as
            // unhandled.
            if (intent == null) {
                return false;
            }

            // Both runtimes are initialized only after a launchable intent exists, and before any
            // activity is started.
            RuntimeWeex.init();
            RuntimeWindmill.init();

            String singleInstance = uri.getQueryParameter(PARAM_DD_INSTANCE);
            // Only the exact string "false" selects DDWMLActivity directly. A missing or different
            // value defers to weex_multi_task_enable, which defaults to true and so chooses
            // AppProxyActivity.
            boolean onOldVersion = TextUtils.equals("false", singleInstance);
            if (onOldVersion) {
                startWeexAppOnOldVersion(intent, context);
            } else {
                if (ConfigCenter.getBoolean("weex_multi_task_enable", true)) {
                    startWeexAppFromV456(intent, context);
                } else {
                    startWeexAppOnOldVersion(intent, context);
                }
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static void startWeexAppOnOldVersion(Intent intent, Context context) {
        // A null intent or context skips the launch silently, yet handle still returns true.
        if (intent != null && context != null) {
            intent.setClass(context, DDWMLActivity.class);
            context.startActivity(intent);
        }
    }

    private static void startWeexAppFromV456(Intent intent, Context context) {
        if (intent != null && context != null) {
            intent.setClass(context, AppProxyActivity.class);
            context.startActivity(intent);
        }
    }
}
