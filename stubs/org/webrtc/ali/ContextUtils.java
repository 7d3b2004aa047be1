/*
 * Stand-in for org.webrtc.ali.ContextUtils of the vendor's alivc RTC SDK: holds the application
 * context the native engine would use.
 */
package org.webrtc.ali;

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
