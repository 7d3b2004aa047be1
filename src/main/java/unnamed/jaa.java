package unnamed;

import android.util.Log;

/**
 * Log helper of the RTC device-info code: a() writes info, b() writes debug lines.
 */
public final class jaa {
    private static final String DEFAULT_TAG = "OpenAV";

    private jaa() {
    }

    public static void a(String msg) {
        a(DEFAULT_TAG, msg);
    }

    public static void a(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void b(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
