/*
 * Keeps an activity's screen on and later lets it turn off again. Below API 27 it holds a full
 * wake lock that also wakes the device; from 27 on it asks the activity to turn the screen on,
 * show over the lock screen and dismiss the keyguard. Both paths set the window's keep-screen-on
 * flag, and clearScreenAlwaysOnIf removes that flag and releases any wake lock.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.view.WindowManager;

import com.renretra.tv.lib.ali_tvsharelib.SharelibCtx;

public class WavelockUtil {
    private Activity activity;
    /**
     * Non-null only below API 27, between setScreenAlwaysOn and clearScreenAlwaysOnIf.
     */
    private PowerManager.WakeLock wakeLock;


    public WavelockUtil(Activity activity) {
        this.activity = activity;
    }


    private String logTag() {
        return LogEx.tag(this);
    }

    public void clearScreenAlwaysOnIf() {
        LogEx.i(logTag(), "hit");
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT < 27) {
            if (null != wakeLock) {
                PowerManager.WakeLock tmp = wakeLock;
                // The field is cleared before release, so a later setScreenAlwaysOn passes its
                // null assertion.
                wakeLock = null;
                if (tmp.isHeld()) {
                    tmp.release();
                }
            }
        } else {
            // On 27 and above only the window flag is cleared; the turn-screen-on and
            // show-when-locked settings stay as they were set.
            LogEx.i(logTag(), "do nothing");
        }
    }


    @SuppressLint("WakelockTimeout")
    public void setScreenAlwaysOn() {
        LogEx.i(logTag(), "hit, sdk: " + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT < 27) {
            // A second call without clearScreenAlwaysOnIf in between fails this assertion, because
            // the field is still set.
            AssertEx.logic(null == wakeLock);
            PowerManager pm = (PowerManager) SharelibCtx.ctx().
                    getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.ON_AFTER_RELEASE, logTag());
            if (!wakeLock.isHeld()) {
                // Acquired with no timeout, so it stays held until clearScreenAlwaysOnIf releases
                // it.
                wakeLock.acquire();
            }
        } else {
            activity.setTurnScreenOn(true);
            activity.setShowWhenLocked(true);

            KeyguardManager km = (KeyguardManager) SharelibCtx.ctx().getSystemService(Context.KEYGUARD_SERVICE);
            km.requestDismissKeyguard(activity, null);
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
