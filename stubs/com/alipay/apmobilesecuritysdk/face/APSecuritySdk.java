/*
 * Stand-in for the Alipay mobile security SDK (device token "apdid"). The real SDK collects
 * device data and gets the token from Alipay's servers; here each install gets a random token
 * kept in its preferences.
 */
package com.alipay.apmobilesecuritysdk.face;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class APSecuritySdk {

    public static class TokenResult {
        public String apdid;
        public String apdidToken;
        public String umidToken;
        public String clientKey;
    }

    private static volatile APSecuritySdk sInstance;
    private final Context context;

    private APSecuritySdk(Context context) {
        this.context = context.getApplicationContext();
    }

    public static APSecuritySdk getInstance(Context context) {
        if (sInstance == null) {
            synchronized (APSecuritySdk.class) {
                if (sInstance == null) {
                    sInstance = new APSecuritySdk(context);
                }
            }
        }
        return sInstance;
    }

    public synchronized TokenResult getTokenResult() {
        SharedPreferences prefs = context.getSharedPreferences("apsecuritysdk", Context.MODE_PRIVATE);
        String apdid = prefs.getString("apdid", null);
        if (apdid == null) {
            apdid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("apdid", apdid).apply();
        }
        TokenResult result = new TokenResult();
        result.apdid = apdid;
        result.apdidToken = apdid;
        result.clientKey = apdid.substring(0, 10);
        return result;
    }
}
