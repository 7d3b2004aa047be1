package unnamed;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

/**
 * The name a user is shown under: the alias the current user gave them, else their own nick.
 */
public final class ContactNameUtils {

    private ContactNameUtils() {
    }

    public static String getDisplayName(UserProfileObject profile) {
        if (profile == null) {
            return "";
        }
        if (!TextUtils.isEmpty(profile.alias)) {
            return profile.alias;
        }
        return profile.nick == null ? "" : profile.nick;
    }
}
