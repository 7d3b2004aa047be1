/*
 * Installs SpCompatCallback as the callback of the main-thread Handler that ActivityThread holds
 * in mH, using reflection, but only when allowed. hookActivityThreadCallback is the entry point:
 * isCompatSupported checks the API level, then loadAguaConfig reads the android_tech_compat
 * namespace into the shared volatile flag and registers a listener. Later config pushes that
 * change the flag call hookActivityThread again, which installs the callback or clears it.
 */
package com.alibaba.android.rimet.compat.sp;

import android.os.Build;
import android.os.Handler;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class SpCompatUtil {

    public static String TAG = "SpCompatUtil";

    /**
     * Stays false when no config object is returned at the first read; both the initial read and
     * the listener write it.
     */
    private static volatile boolean sEnableCompat = false;
    public static final String AGUA_NAME_SPACE = "android_tech_compat";

    private static void loadAguaConfig() {
        JSONObject jsonObject = AguaEntry.getInstance().getValue(AGUA_NAME_SPACE, JSONObject.class);
        if (jsonObject != null) {
            // A missing key in a present config counts as enabled here, while the listener below
            // treats a missing key as disabled.
            sEnableCompat = jsonObject.optBoolean("enable_sp_compat", true);
        }
        TraceUtils.trace(TAG, "get enable_sp_compat: " + sEnableCompat);
        AguaEntry.getInstance().registerListener(new IDataCallback<AguaInfo>() {
            @Override
            public void onDataReceived(AguaInfo value) {
                if (value != null) {
                    JSONObject jsonObject = value.getData(JSONObject.class);
                    if (jsonObject != null) {
                        boolean nowEnable = jsonObject.optBoolean("enable_sp_compat", false);
                        // Hooks again only when the value really changes, so repeated pushes with
                        // the same value leave the handler untouched.
                        if(nowEnable != sEnableCompat) {
                            sEnableCompat = nowEnable;
                            hookActivityThread(sEnableCompat);
                        }
                        TraceUtils.trace(TAG, "enable_sp_compat change to :" + nowEnable);
                    }
                }
            }
        }, AGUA_NAME_SPACE);
    }

    /**
     * Installs or removes SpCompatCallback as the callback of the ActivityThread's main handler.
     */
    private static void hookActivityThread(boolean open) {
        try {
            Class<?> activityThreadClazz = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClazz.getDeclaredMethod("currentActivityThread").invoke(null);
            Field mhField = activityThreadClazz.getDeclaredField("mH");
            mhField.setAccessible(true);
            Handler mH = (Handler) mhField.get(activityThread);
            Field mCallback = Handler.class.getDeclaredField("mCallback");
            mCallback.setAccessible(true);
            // Disabling sets mCallback to null rather than restoring any earlier value.
            if (open) {
                mCallback.set(mH, new SpCompatCallback());
            } else {
                mCallback.set(mH, null);
            }
        } catch (Throwable t) {
            // Reflection failures are reported and not rethrown, so callers carry on without the
            // hook.
            AssertUtil.fail(t);
            TraceUtils.trace(TAG, "hookActivityThread enable: " + sEnableCompat, t.getMessage());
        }
    }

    private static boolean isCompatSupported() {
        // Only API levels 17 through 23 inclusive qualify; other levels return before any config
        // read or listener registration.
        if (Build.VERSION.SDK_INT < 17 || Build.VERSION.SDK_INT > 23) {
            return false;
        }
        // Each call reads the config again and registers another listener.
        loadAguaConfig();
        if (!sEnableCompat) {
            return false;
        }
        return true;
    }

    public static void hookActivityThreadCallback() {
        if (!isCompatSupported()) {
            return;
        }
        hookActivityThread(true);
    }
}
