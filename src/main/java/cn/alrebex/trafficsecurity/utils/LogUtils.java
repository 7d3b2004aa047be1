/*
 * Writes a message to the Android error log under tag "baxia" in non-release builds only.
 */
package cn.alrebex.trafficsecurity.utils;

import android.util.Log;

import com.calteno.open.foundation.Foundation;

public class LogUtils {
    public static void process(String log){
        if( !Foundation.isRelease()){
            Log.e("baxia", log);
        }
    }
}
