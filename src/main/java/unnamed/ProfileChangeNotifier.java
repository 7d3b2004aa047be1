package unnamed;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

/**
 * Tells screens that a user's profile changed (name, alias, avatar): each listener gets a
 * message whose payload is the new {@link UserProfileObject}.
 */
public final class ProfileChangeNotifier extends MessageDispatcher {

    public static final String EVENT_PROFILE_CHANGED = "user_profile_changed";

    private static final ProfileChangeNotifier INSTANCE = new ProfileChangeNotifier();

    private ProfileChangeNotifier() {
    }

    public static ProfileChangeNotifier getInstance() {
        return INSTANCE;
    }

    public void notifyProfileChanged(UserProfileObject profile) {
        if (profile != null) {
            dispatch(new Message(EVENT_PROFILE_CHANGED, profile));
        }
    }
}
