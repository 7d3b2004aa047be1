// Stand-in for the Alipay face-verify SDK (face-check host). There is no camera face check on this
// host: every session ends at once, on the main thread, with resultStatus "4000" (not verified)
// and the certifyId it was given.
package com.alipay.mobile.android.verify.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;
import com.alipay.mobile.android.verify.sdk.interfaces.IService;

import java.util.HashMap;
import java.util.Map;

public final class ServiceFactory {

    public static final String STATUS_NOT_VERIFIED = "4000";

    private static Context appContext;

    private final Activity activity;

    private ServiceFactory(Activity activity) {
        this.activity = activity;
    }

    public static void init(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public static ServiceFactory create(Activity activity) {
        return new ServiceFactory(activity);
    }

    public IService build() {
        return new IService() {
            @Override
            public void startService(JSONObject data, final ICallback callback) {
                if (callback == null) {
                    return;
                }
                final Map<String, String> response = new HashMap<>();
                response.put("resultStatus", STATUS_NOT_VERIFIED);
                response.put("memo", "face verification is not available on this device");
                if (data != null && data.getString("certifyId") != null) {
                    response.put("certifyId", data.getString("certifyId"));
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(response);
                    }
                });
            }
        };
    }
}
