/*
 * Stand-in for org.webrtc.voiceengine.WebRtcAudioUtils of the WebRTC Android SDK bundled in the
 * vendor RTC engine.
 */
package org.webrtc.voiceengine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

/**
 * Static helpers for thread info, this process's permission check and the Android 6.0 level test.
 */
public final class WebRtcAudioUtils {

    private WebRtcAudioUtils() {
    }

    public static String getThreadInfo() {
        return "@[name=" + Thread.currentThread().getName() + ", id=" + Thread.currentThread().getId() + "]";
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean runningOnMarshmallowOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
