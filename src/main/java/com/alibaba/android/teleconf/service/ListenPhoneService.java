/*
 * Registers a call-state listener with the system telephony service when the service is created
 * and removes it when the service is destroyed. Each state the system reports in between is stored
 * in a static field that any code can read through getLastCallState, and ringing is also logged.
 * The stored value starts as idle and keeps its last value after the service stops. If the app may
 * not read the phone state, the failure is logged and the service runs without a listener.
 */
package com.alibaba.android.teleconf.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import unnamed.AppLogger2;

/**
 * Watches the phone's call state while conference auto-pickup is on; TeleConfPhoneHelper starts
 * and stops it. It records the last state and logs incoming calls (answering is left to the user).
 */
public class ListenPhoneService extends Service {

    private static final String TAG = "ListenPhoneService";

    /**
     * Static and volatile so a read from another thread sees the latest state the listener wrote;
     * onDestroy does not reset it.
     */
    private static volatile int sLastCallState = TelephonyManager.CALL_STATE_IDLE;

    private TelephonyManager telephonyManager;

    private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            // Every reported state is stored, so after a call the value returns to idle or
            // offhook, not ringing.
            sLastCallState = state;
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                AppLogger2.log("tele_conf", TAG, "incoming call ringing");
            }
        }
    };

    /** The call state last seen while the service ran. */
    public static int getLastCallState() {
        return sLastCallState;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // getSystemService can return null, in which case listen is skipped and nothing is
            // stored.
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (SecurityException e) {
            // Clearing the manager here keeps onDestroy from calling listen for a listener that
            // was never registered.
            AppLogger2.log("tele_conf", TAG, "listen call state denied: " + e.getMessage());
            telephonyManager = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not sticky: if the system kills the service it is not recreated, so no listening happens
        // until it is started again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (telephonyManager != null) {
            // LISTEN_NONE unregisters the listener; without it the system would keep calling into
            // a destroyed service.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            telephonyManager = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }
}
