/*
 * Singleton that holds the ringer used when joining by VoIP together with a countdown timer, and
 * releases both on reset.
 */
package com.alibaba.android.teleconf.operation;

import android.os.CountDownTimer;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.teleconf.legacy.VoipRinger;

public class TeleConfVoipHelper {
    private static final String TAG = TeleConfVoipHelper.class.getSimpleName();
    private static volatile TeleConfVoipHelper sInstance;
    private VoipRinger ringer;
    private CountDownTimer countDownTimer;

    private TeleConfVoipHelper() {

    }

    public static TeleConfVoipHelper getInstance() {
        if (sInstance == null) {
            synchronized (TeleConfVoipHelper.class) {
                if (sInstance == null) {
                    sInstance = new TeleConfVoipHelper();
                }
            }
        }
        return sInstance;
    }


    /**
     * 获取 Voip 入会时的铃声 Object
     */
    public VoipRinger getRingerObj() {
        return ringer;
    }

    /**
     * Releases the ringer and cancels the timer, nulling each, so getRingerObj returns null until
     * setRingerObj runs again; either one already null is just skipped.
     */
    public void resetRingerObj() {
        if (ringer != null) {
            ringer.release();
            ringer = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * ringCheck is only written to the trace; the previous ringer is not released here, only
     * resetRingerObj releases it.
     */
    public void setRingerObj(VoipRinger ringer, boolean ringCheck) {
        TraceUtils.trace("tele_conf", TAG, "setRingerObj \uff0cringCheck is " + ringCheck);
        this.ringer = ringer;
    }
}
