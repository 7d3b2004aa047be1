package unnamed;

import android.content.Context;

/** Conference page settings kept on the device. */
public final class ConfSettingUtils {

    private ConfSettingUtils() {
    }

    /** Whether the business conference list's settings menu is still new to the user (never opened). */
    public static boolean isFirstShowSetting(Context context) {
        return PreferenceHelper.getBoolean(context, "conf_first_enter_main_record_setting", true);
    }
}
