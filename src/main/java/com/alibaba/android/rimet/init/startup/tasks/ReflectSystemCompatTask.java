/*
 * Runs compatibility work early. It starts LaunchMonitor and LaunchAnrCompat's ANR avoidance, and
 * applies the hidden-API exemption only when android_system_config has sys_api_bl_exempt set to
 * "1". It then runs ReflectFixCrashHandler and touches several system services and classes so they
 * are created ahead of use. RomCompat is applied only in the TOOLS process.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import android.content.Context;
import android.os.Build;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.ReflectionMetaExemptHideApi;
import com.alibaba.android.rimet.compat.RomCompat;
import com.alibaba.android.rimet.launch.LaunchAnrCompat;
import com.alibaba.android.rimet.launch.LaunchMonitor;
import com.alibaba.android.rimet.utils.ReflectFixCrashHandler;
import com.calteno.open.launch.annotation.InitProcess;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 反射系统加载一些系统服务
 */
public class ReflectSystemCompatTask extends STInitTask {

    public ReflectSystemCompatTask() {
        super("reflect_sys_api", true);
    }

    public void initSystemManager() {
        // Each step has its own try block, so a missing service, class or method skips only that
        // step; the returned values are not used.
        try {
            mApplication.getSystemService(Context.AUDIO_SERVICE);
        } catch (Throwable e) {
        }
        try {
            Object systemService = mApplication.getSystemService(Context.ACTIVITY_SERVICE);
        } catch (Throwable e) {
        }
        try {
            // This class is not part of the public Android SDK; where it is absent, Class.forName
            // throws and the step is skipped. getInstance is invoked with a null receiver, which
            // works only for a static method.
            Class<?> clipBoardManager = Class.forName("android.sec.clipboard.ClipboardUIManager");
            Method getInstance = clipBoardManager.getDeclaredMethod("getInstance", Context.class);
            getInstance.setAccessible(true);
            getInstance.invoke(null, mApplication);
        } catch (Exception e) {
        }

        try {
            // The one-argument Class.forName also initializes the class, so AsyncTask's static
            // initialization runs here, on the calling thread.
            Class<?> asyncTaskClazz = Class.forName("android.os.AsyncTask");
        } catch (Throwable e) {
        }

        try {
            // MediaSessionLegacyHelper.getHelper is called only on API 21 (LOLLIPOP), as a static
            // method with the application context.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                Class<?> sessionLegacyImplClass = Class.forName("android.media.session.MediaSessionLegacyHelper");
                Method getHelper = sessionLegacyImplClass.getMethod("getHelper", Context.class);
                getHelper.setAccessible(true);
                getHelper.invoke(null, mApplication);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void runTask() {
        LaunchMonitor.getInstance().init();
        LaunchAnrCompat.getInstance().avoidAnr();

        JSONObject value = AguaEntry.getInstance().getValue("android_system_config", JSONObject.class);
        // A null config, a missing key or any value other than the string "1" leaves the exemption
        // off.
        if (value != null && "1".equals(value.optString("sys_api_bl_exempt"))) {
            ReflectionMetaExemptHideApi.exemptions();
        }

        ReflectFixCrashHandler.reflectFix();
        initSystemManager();

        if (InitProcess.TOOLS == getProcess()) RomCompat.compat();
    }
}
