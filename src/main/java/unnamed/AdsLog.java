package unnamed;

import android.util.Log;

/**
 * Log lines of the ads module through android.util.Log.
 */
public class AdsLog {

    private AdsLog() {
    }

    public static void log(Object tag, Object... parts) {
        Log.i(AppLogger2.tag(tag), AppLogger2.message(parts));
    }
}
