package unnamed;

import android.app.Activity;

import com.calteno.open.seer.adapter.TrackerHelper;

/**
 * Page values for the page tracker, handed on to {@link TrackerHelper#putPageArgs}.
 */
public class PageStats {

    protected PageStats() {
    }

    public static void put(Activity activity, String key, String value) {
        TrackerHelper.putPageArgs(activity, key, value);
    }
}
