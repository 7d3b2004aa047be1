package unnamed;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

/**
 * The name shown for a user: the alias the current user gave them, else their nick, else their
 * real name ("" when none).
 */
public final class NameUtils {

    private NameUtils() {
    }

    public static String displayName(UserProfileObject profile) {
        if (profile == null) {
            return "";
        }
        if (!TextUtils.isEmpty(profile.alias)) {
            return profile.alias;
        }
        if (!TextUtils.isEmpty(profile.nick)) {
            return profile.nick;
        }
        return profile.realName == null ? "" : profile.realName;
    }
}
