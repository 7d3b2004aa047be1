/*
 * Keeps an app configuration as a fastjson object. The raw server reply is saved to preferences
 * under configKey, and its data field is parsed into the volatile cachedConfig. fetchAppConfig
 * requests the reply through IXueXiAppCSIImpl, stores it, reparses it, and then notifies a weakly
 * held Callback. The getters load from preferences on first use, so a previously saved
 * configuration is readable before any fetch, and they fall back to a default on any failure.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.BaseDDContext;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.IXueXiAppCSIImpl;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

public class AppConfigUtils {
    private static String configKey = "xuexi_getappconf";
    private static String logTag = "AppConfigUtils";

    public interface Callback {
        void onCallFinish();
    }

    private static volatile JSONObject cachedConfig;

    /**
     * Returns the cached object unchanged when nothing is stored or parsing yields null. A stored
     * reply without a data object sets the cache to null. Any exception is traced and reported as
     * null.
     */
    private static JSONObject loadAppConfig() {
        try {
            String configJson = PreferenceUtils.getString(DingtalkBase.getInstance().getApplication(), configKey);
            if (!TextUtils.isEmpty(configJson)) {
                JSONObject re = JSON.parseObject(configJson);
                if (re != null) {
                    cachedConfig = re.getJSONObject("data");
                }
            }
            return cachedConfig;
        } catch (Throwable t) {
            TraceUtils.trace(logTag, logTag, StringUtils.getAppendString("create appconfig error ,code:", t.getMessage()));
            return null;
        }
    }

    /**
     * Double-checked locking on the class lock plus the volatile field means concurrent first
     * reads parse preferences only once. A null result leaves later reads retrying the load.
     */
    private static void ensureConfigLoaded() {
        if (cachedConfig == null) {
            synchronized (AppConfigUtils.class) {
                if (cachedConfig == null) {
                    cachedConfig = loadAppConfig();
                }
            }
        }
    }

    public static void fetchAppConfig() {
        fetchAppConfig(null);
    }

    private static void notifyCallback(final WeakReference<Callback> callbackRef) {
        if (callbackRef != null && callbackRef.get() != null) {
            callbackRef.get().onCallFinish();
        }
    }

    public static void fetchAppConfig(final Callback callback) {
        // Held weakly, so a callback no longer referenced elsewhere is not kept alive by the
        // pending request and is then simply not notified.
        final WeakReference<Callback> callbackRef = new WeakReference<Callback>(callback);
        try {
            final Context context = DingtalkBase.getInstance().getApplication();

            IXueXiAppCSIImpl.getInstance().getAppConf(new ApiEventListener<String>() {
                @Override
                public void onDataReceived(String response) {
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            // The raw reply is saved before it is parsed, so the next load reads
                            // this reply even if parsing it now fails.
                            PreferenceUtils.setString(context, configKey, response);
                            synchronized (AppConfigUtils.class) {
                                loadAppConfig();
                            }
                        } catch (Throwable t) {
                            TraceUtils.trace(logTag, logTag, StringUtils.getAppendString("fetchUserConfig parse json err:", t.getMessage()));
                        }
                    } else {
                        TraceUtils.trace(logTag, logTag, "response is null");
                    }
                    // Reached on both the success branch and the empty-reply branch, so the
                    // callback fires once per reply whether or not the config changed.
                    notifyCallback(callbackRef);
                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    TraceUtils.trace(logTag, logTag, StringUtils.getAppendString("fetchUserConfig from server err,code:", errorCode, "msg", errorMsg));
                    notifyCallback(callbackRef);
                }

                @Override
                public void onProgress(Object data, int progress) {

                }
            });
        } catch (Throwable t) {
            TraceUtils.trace(logTag, logTag, StringUtils.getAppendString("fetchUserConfig method err:", t.getMessage()));
            notifyCallback(callbackRef);
        }
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        try {
            ensureConfigLoaded();
            if (cachedConfig != null) {
                // fastjson returns a Boolean that is null for a missing key. Unboxing that null
                // throws, and the catch turns it into defaultValue.
                return cachedConfig.getBoolean(key);
            }
        } catch (Throwable e) {
            // ignored
        }
        return defaultValue;
    }

    public static String getString(String key, String defaultValue) {
        try {
            ensureConfigLoaded();
            if (cachedConfig != null) {
                String result = cachedConfig.getString(key);
                // A stored empty string is returned as is; only an absent key or a null value
                // yields defaultValue.
                return result != null ? result : defaultValue;
            }
        } catch (Throwable e) {
            // ignored
        }
        return defaultValue;
    }

    public static SharedPreferences getUserSP() {
        Context appContext = DingtalkBase.getInstance().getApplication();
        BaseDDContext baseDDContext = DingtalkBase.getInstance().getBaseDDContext();
        if(appContext == null || baseDDContext == null) {
            return null;
        } else {
            // The file name is a fixed prefix joined with the current uid, so each signed-in user
            // gets a separate private preferences file.
            return appContext.getSharedPreferences("8418534539A4E8ED6466103E53AA12D5_" + baseDDContext.getCurrentUid(), Context.MODE_PRIVATE);
        }
    }
}
