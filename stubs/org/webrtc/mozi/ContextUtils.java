/*
 * Stand-in for org.webrtc.mozi.ContextUtils of the vendor RTC SDK: holds the application
 * context the native engine would use.
 */
package org.webrtc.mozi;

import android.content.Context;

public class ContextUtils {

    private static Context applicationContext;

    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Application context cannot be null");
        }
        applicationContext = context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
