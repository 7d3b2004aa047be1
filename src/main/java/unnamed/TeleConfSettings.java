package unnamed;

import android.content.Context;

import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;

/**
 * The user's call settings.
 */
public final class TeleConfSettings {

    private TeleConfSettings() {
    }

    /** Whether a switch from VoIP to the phone's own call asks first (on unless turned off). */
    public static boolean isSysCallConfirmEnabled(Context context) {
        return PreferenceUtils.getUserBoolean("conf_sys_call_confirm", true);
    }
}
