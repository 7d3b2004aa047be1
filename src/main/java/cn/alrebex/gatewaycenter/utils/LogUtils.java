/*
 * Debug-gated logging helpers restricted to library use; any output happens only when
 * Foundation.isDebug() is true.
 */
package cn.alrebex.gatewaycenter.utils;

import androidx.annotation.RestrictTo;

import com.calteno.open.foundation.Foundation;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class LogUtils {

    public static void log(String text) {
        if (Foundation.isDebug()) {
        }
    }

    /**
     * In a debug build a null throwable causes a NullPointerException; in a release build the
     * argument is never touched.
     */
    public static void log(Throwable throwable) {
        if (Foundation.isDebug()) {
            throwable.printStackTrace();
            String log = throwable.toString();
        }
    }

}
