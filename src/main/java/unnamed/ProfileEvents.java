package unnamed;

import com.alibaba.android.dingtalkbase.event.EventCenterAPI;

/**
 * User profile changes as the ding lists take them. A {@link ProfileListener} is registered with
 * ContactInterface.registerUserProfileListener; each profile event reaches it as a
 * {@link ProfileMessage} carrying the changed UserProfileObject.
 */
public final class ProfileEvents {

    private ProfileEvents() {
    }

    public static final class ProfileMessage {
        public final Object data;

        public ProfileMessage(Object data) {
            this.data = data;
        }
    }

    public interface ProfileListener extends EventCenterAPI.EventListener {

        void onProfileChanged(ProfileMessage profileMessage);

        @Override
        default void onEvent(EventCenterAPI.MessageEvent event) {
            onProfileChanged(new ProfileMessage(event != null ? event.data : null));
        }
    }
}
