/*
 * Stand-in for alivc.webrtc.ali.Logging of the vendor alivc RTC engine (its native log bridge, with
 * shortened method names): a = error, b = warning, c = info, d = debug. Lines go to android.util.Log.
 */
package alivc.webrtc.ali;

import android.util.Log;

public final class Logging {

    private Logging() {
    }

    public static void a(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void b(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void c(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
