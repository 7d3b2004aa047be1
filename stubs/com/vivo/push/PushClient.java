/*
 * Stand-in for the vivo push SDK (com.vivo.push.PushClient; vendor push host, not served by any
 * registry). There is no vivo push service on this host: isSupport reports "not supported",
 * turnOnPush answers the listener with STATE_NOT_SUPPORT and no reg id is ever issued.
 */
package com.vivo.push;

import android.content.Context;
import android.util.Log;

public class PushClient {

    /** State given to IPushActionListener when the system has no vivo push service. */
    public static final int STATE_NOT_SUPPORT = 101;
    public static final int STATE_SUCCESS = 0;

    private static final String TAG = "VivoPushClient";

    private static volatile PushClient sInstance;

    private final Context mContext;

    private PushClient(Context context) {
        mContext = context;
    }

    public static PushClient getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PushClient.class) {
                if (sInstance == null) {
                    sInstance = new PushClient(context == null ? null : context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public boolean isSupport() {
        return false;
    }

    public void initialize() {
    }

    public void checkManifest() {
    }

    public void turnOnPush(IPushActionListener listener) {
        Log.w(TAG, "turnOnPush: vivo push not supported on this device");
        if (listener != null) {
            listener.onStateChanged(STATE_NOT_SUPPORT);
        }
    }

    public void turnOffPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(STATE_NOT_SUPPORT);
        }
    }

    /**
     * No reg id is ever issued here.
     */
    public String getRegId() {
        return null;
    }
}
