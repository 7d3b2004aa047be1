/*
 * Exposes a native time reading; its library is loaded when the class first initializes.
 */
package org.webrtc.utils;

import android.util.Log;

import com.alibaba.android.rimet.aop.SystemClazzUtil;

public class Utils {
    // Loads the native library that backs currentTimeUs()
    static {
        try {
            SystemClazzUtil.loadLibraryCalled("wukong_ua");
        }catch (Throwable exception){
            // Failures are only logged, so class initialization still succeeds.
            Log.e("Utils", exception.getMessage());
        }
    }
    public static native long currentTimeUs();
}
