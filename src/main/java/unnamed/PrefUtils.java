package unnamed;

import android.content.Context;

import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;

/**
 * Key checks on the app's shared preferences (PreferenceUtils), e.g. whether a red dot was
 * already dismissed.
 */
public final class PrefUtils {

    private PrefUtils() {
    }

    public static boolean hasKey(Context context, String key) {
        if (context == null || key == null) {
            return false;
        }
        return PreferenceUtils.contains(context, key);
    }
}
