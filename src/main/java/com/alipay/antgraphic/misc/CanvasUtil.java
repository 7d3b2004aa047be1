package com.alipay.antgraphic.misc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.antgraphic.host.CanvasHost;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Helpers of the canvas engine's Java side.
 */
public class CanvasUtil {
    private static volatile Handler sUiHandler;

    private static Handler uiHandler() {
        if (sUiHandler == null) {
            synchronized (CanvasUtil.class) {
                if (sUiHandler == null) {
                    sUiHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sUiHandler;
    }

    /** Runs runnable on the UI thread later (posted even when already on it). */
    public static void postToUiThread(Runnable runnable) {
        if (runnable != null) {
            uiHandler().post(runnable);
        }
    }

    /** A native handle of 0 means "no object". */
    public static boolean isHandleEmpty(long handle) {
        return handle == 0;
    }

    /** The key/value map of a JSON object sent by the engine; empty for empty or malformed text. */
    public static Map<String, Object> deserializeNative(String data) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (data == null || data.length() == 0) {
            return map;
        }
        try {
            JSONObject json = JSON.parseObject(data);
            if (json != null) {
                map.putAll(json);
            }
        } catch (Exception ignored) {
            // malformed: empty map
        }
        return map;
    }

    /** A switch of the engine from the config service group, or null. */
    public static String getCanvasConfigValue(String key) {
        return CanvasHost.getInstance().getCanvasFeatureConfigMgr().getCanvasFeatureConfig("CONFIG_SERVICE", key);
    }

    /** The value of key as text (null when absent). */
    public static String getMapStringValue(Map<String, Object> map, String key) {
        if (map == null || key == null) {
            return null;
        }
        Object value = map.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /** Runs runnable now when on the UI thread, else posts it there. */
    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            uiHandler().post(runnable);
        }
    }

    public static float queryDeviceDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** The value of key as an int (a number, or text of one); 0 when absent or not a number. */
    public static int getMapIntValue(Map<String, Object> map, String key) {
        Object value = map == null || key == null ? null : map.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? 0 : (int) Float.parseFloat(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean getMapBooleanValue(Map<String, Object> map, String key, boolean defValue) {
        Object value = map == null || key == null ? null : map.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value == null ? defValue : Boolean.parseBoolean(String.valueOf(value));
    }

    public static String generateTraceId() {
        return UUID.randomUUID().toString();
    }
}
