package unnamed;

import android.content.Context;

import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;

/**
 * Helpers of the phone-conference member page: the "add members" hint is shown the first time the
 * page opens for the user, and not again. The business conference's ended and cancelled stamps are
 * word art in Chinese: other languages go without them.
 */
public final class TeleConfUtils {

    private static final String KEY_ADD_MEMBER_TIP_SHOWN = "conf_select_member_add_tip_shown";

    private TeleConfUtils() {
    }

    public static boolean shouldShowAddMemberTip(Context context) {
        if (PreferenceUtils.getUserBoolean(KEY_ADD_MEMBER_TIP_SHOWN, false)) {
            return false;
        }
        PreferenceUtils.setUserBoolean(KEY_ADD_MEMBER_TIP_SHOWN, true);
        return true;
    }

    public static boolean shouldHideStatusTag(Context context) {
        return !DisplayUtils.isChineseLanguage();
    }
}
