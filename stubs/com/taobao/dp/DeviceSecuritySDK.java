/*
 * Stand-in for com.taobao.dp.DeviceSecuritySDK (device-id "UMID" SDK, maker's native library; not
 * served). Host stand-in: the device token is a random id made once per install and kept in private
 * preferences; init succeeds (code 200) once the token exists.
 */
package com.taobao.dp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.taobao.dp.client.IInitResultListener;

import java.util.Map;
import java.util.UUID;

public class DeviceSecuritySDK {

    public static final int ENVIRONMENT_ONLINE = 0;
    public static final int ENVIRONMENT_PRE = 1;
    public static final int ENVIRONMENT_DAILY = 2;

    private static volatile DeviceSecuritySDK sInstance;
    private final Context context;
    private volatile int environment = ENVIRONMENT_ONLINE;

    private DeviceSecuritySDK(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public static DeviceSecuritySDK getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DeviceSecuritySDK.class) {
                if (sInstance == null) {
                    sInstance = new DeviceSecuritySDK(context);
                }
            }
        }
        return sInstance;
    }

    public void setEnvironment(int environment) {
        this.environment = environment;
    }

    public int getEnvironment() {
        return environment;
    }

    public synchronized String getSecurityToken() {
        SharedPreferences prefs = context.getSharedPreferences("device_security_sdk", Context.MODE_PRIVATE);
        String key = "umid_token_" + environment;
        String token = prefs.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, token).apply();
        }
        return token;
    }

    public void initAsync(String appKey, int flag, Map<String, String> extra, final IInitResultListener listener) {
        final boolean valid = appKey != null && appKey.length() > 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (valid) {
                    listener.onInitFinished(getSecurityToken(), 200);
                } else {
                    listener.onInitFinished(null, 400);
                }
            }
        });
    }
}
