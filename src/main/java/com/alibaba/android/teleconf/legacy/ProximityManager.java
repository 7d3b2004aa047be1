/*
 * Turns the screen off while something is near the proximity sensor by holding a PowerManager wake
 * lock whose level, PROXIMITY_SCREEN_OFF_WAKE_LOCK, is read through reflection. All state is
 * static, so one wake lock is shared by the whole process. Enabling probes for support, creates
 * the lock once and acquires it. Disabling releases the lock and clears the support flag, so the
 * next enable probes again.
 */
package com.alibaba.android.teleconf.legacy;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Proximity sensor for android devices
 * 1.disable screen if ear phone is closer to main board
 * 2.mechanism:
 * PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK
 */
public class ProximityManager {
    private static PowerManager.WakeLock wakeLock = null;
    /**
     * Read reflectively from PowerManager's constant and passed to newWakeLock.
     */
    private static int wakeLockFlag;

    /**
     * Set only by a successful probe in enableProximityOffScreen; while it is true, a further
     * enable returns at once.
     */
    private static boolean wakeLockSupported = false;

    public static void disableProximityOffScreen(Context context) {
        // Releases only if enable got as far as finding support; otherwise nothing is held.
        if (wakeLockSupported && wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
            wakeLockSupported = false;
        }
    }

    public static void enableProximityOffScreen(Context context) {
        if (wakeLockSupported) {
            return;
        }
        PowerManager mgr = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        if (!wakeLockSupported) {
            try {
                Field wakeLockProximityScreenOffFlag = PowerManager.class.getDeclaredField("PROXIMITY_SCREEN_OFF_WAKE_LOCK");
                wakeLockFlag = wakeLockProximityScreenOffFlag.getInt(null);
                boolean result = false;
                // API 17 and later ask isWakeLockLevelSupported directly; older releases return a
                // bitmask, and the flag counts as supported when its bits intersect that mask.
                if (Build.VERSION.SDK_INT >= 17) {
                    Method isWakeLockLevelSupported = mgr.getClass().getDeclaredMethod("isWakeLockLevelSupported", Integer.TYPE);
                    result = (boolean) isWakeLockLevelSupported.invoke(mgr, wakeLockFlag);
                } else {
                    Method getSupportedWakeLockFlags = mgr.getClass().getDeclaredMethod("getSupportedWakeLockFlags");
                    int supportedFlags = (int) getSupportedWakeLockFlags.invoke(mgr);
                    result = ((supportedFlags & wakeLockFlag) != 0);
                }
                wakeLockSupported = result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (wakeLockSupported) {

            if (wakeLock == null) {
                wakeLock = mgr.newWakeLock(wakeLockFlag, "com.alibaba.VoipCallProximity");

            }

            if (!wakeLock.isHeld()) {
                // The lock is not reference counted, so the one release in
                // disableProximityOffScreen frees it.
                wakeLock.setReferenceCounted(false);
                wakeLock.acquire();
            }
        }
    }

    public static boolean isProximityWakeLockHeld() {
        return wakeLock != null ? wakeLock.isHeld() : false;
    }
}
