package com.alibaba.wukong.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The IM device id: made once per install, kept in the app's preferences, and replaced when the
 * server asks the device to take a new id.
 */
public final class DeviceUtils {

    private static final String PREFS = "wk_device";
    private static final String KEY_DEVICE_ID = "device_id";

    private static volatile String cachedId;

    private DeviceUtils() {
    }

    public static String getDeviceId(Context context) {
        String id = cachedId;
        if (id != null) {
            return id;
        }
        synchronized (DeviceUtils.class) {
            if (cachedId != null) {
                return cachedId;
            }
            if (context == null) {
                return null;
            }
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            id = prefs.getString(KEY_DEVICE_ID, null);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_DEVICE_ID, id).apply();
            }
            cachedId = id;
            return id;
        }
    }

    /**
     * Takes the id the server assigned; an empty id is ignored.
     */
    public static void resetDeviceId(Context context, String newId) {
        if (TextUtils.isEmpty(newId)) {
            return;
        }
        synchronized (DeviceUtils.class) {
            cachedId = newId;
            if (context != null) {
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                        .putString(KEY_DEVICE_ID, newId).apply();
            }
        }
    }
}
