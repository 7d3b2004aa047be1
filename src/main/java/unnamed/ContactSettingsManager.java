package unnamed;

/**
 * The contact settings as FriendRequestActivity's pieces name them: the phone-contact match
 * switch, kept by {@link ContactMatchManager}.
 */
public final class ContactSettingsManager {

    private static final ContactSettingsManager INSTANCE = new ContactSettingsManager();

    private ContactSettingsManager() {
    }

    public static ContactSettingsManager getInstance() {
        return INSTANCE;
    }

    public void setMatchContactEnabled(boolean enabled) {
        ContactMatchManager.getInstance().setMatchEnabled(enabled);
    }
}
