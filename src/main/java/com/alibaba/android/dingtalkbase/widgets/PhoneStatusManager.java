package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Whether a phone call is going on, so voice playing and recording can step aside. The call state
 * comes from a listener on the telephony service (when the app may listen) and, failing that,
 * from the audio mode (in a call or in a VoIP call).
 */
public class PhoneStatusManager {

    private static volatile PhoneStatusManager sInstance;

    private final Context mContext;
    private volatile int mCallState = TelephonyManager.CALL_STATE_IDLE;
    private PhoneStateListener mListener;

    public static PhoneStatusManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PhoneStatusManager.class) {
                if (sInstance == null) {
                    sInstance = new PhoneStatusManager(context);
                }
            }
        }
        return sInstance;
    }

    private PhoneStatusManager(Context context) {
        mContext = context != null && context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        registPhoneStateListener();
    }

    /**
     * Starts following the call state (done at creation; again after an unregister).
     */
    public synchronized void registPhoneStateListener() {
        if (mListener != null || mContext == null) {
            return;
        }
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return;
            }
            PhoneStateListener listener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String phoneNumber) {
                    mCallState = state;
                }
            };
            tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
            mListener = listener;
        } catch (RuntimeException e) {
            // no permission or no telephony: the audio mode answers instead
            mListener = null;
        }
    }

    public synchronized void unregistPhoneStateListener() {
        if (mListener == null || mContext == null) {
            return;
        }
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                tm.listen(mListener, PhoneStateListener.LISTEN_NONE);
            }
        } catch (RuntimeException ignored) {
            // already gone
        }
        mListener = null;
        mCallState = TelephonyManager.CALL_STATE_IDLE;
    }

    /**
     * True while a call rings or is held, or the audio is in a (VoIP) call.
     */
    public boolean hasPhoneCall() {
        if (mCallState != TelephonyManager.CALL_STATE_IDLE) {
            return true;
        }
        if (mContext == null) {
            return false;
        }
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return false;
        }
        int mode = am.getMode();
        return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION
                || mode == AudioManager.MODE_RINGTONE;
    }
}
