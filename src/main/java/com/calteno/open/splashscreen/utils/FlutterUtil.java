/*
 * Tells whether an activity class extends FlutterActivity, reporting through AssertUtil and
 * returning false when the check throws.
 */
package com.calteno.open.splashscreen.utils;

import com.calteno.open.foundation.utils.lang.AssertUtil;

import io.flutter.embedding.android.FlutterActivity;

public class FlutterUtil {
    
    public static boolean isFlutterActivity(Class activityClass) {
        try {
            // reading a static field forces FlutterActivity to be loaded
            int flutterViewId = FlutterActivity.FLUTTER_VIEW_ID;
            return FlutterActivity.class.isAssignableFrom(activityClass);
        } catch (Throwable e) {
            AssertUtil.fail(e);
        }
        return false;
    }
}
