/*
 * Holds one process-wide proximity wake lock, created on first acquire() and shared by acquire,
 * isHeld and release. All three are synchronized on the class, so creation and hold checks never
 * interleave.
 */
package unnamed;

import android.content.Context;
import android.os.PowerManager;

/**
 * Turns the screen off while the phone is held to the ear during a call (the proximity wake lock).
 */
public final class ProximityLock {

    private static PowerManager.WakeLock wakeLock;

    private ProximityLock() {
    }

    public static synchronized void acquire(Context context) {
        if (context == null) {
            return;
        }
        if (wakeLock == null) {
            PowerManager power = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            // On a device without this wake lock level, acquire does nothing and isHeld keeps
            // returning false.
            if (power == null || !power.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
                return;
            }
            wakeLock = power.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "tele_conf:proximity");
        }
        // Wake locks are reference counted by default, so acquiring twice would need two releases;
        // this check keeps one acquire matched by one release().
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    public static synchronized boolean isHeld() {
        return wakeLock != null && wakeLock.isHeld();
    }

    public static synchronized void release() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
