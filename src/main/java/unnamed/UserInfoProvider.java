package unnamed;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

/**
 * Data of the signed-in user as the mini app plugins hand it out.
 */
public final class UserInfoProvider {

    private static final UserInfoProvider INSTANCE = new UserInfoProvider();

    private UserInfoProvider() {
    }

    public static UserInfoProvider getInstance() {
        return INSTANCE;
    }

    /** Media id of the current user's avatar; null when there is no profile. */
    public String getAvatarMediaId() {
        UserProfileObject profile = ContactInterface.getInstance().getCurrentUserProfile();
        return profile != null ? profile.avatarMediaId : null;
    }
}
