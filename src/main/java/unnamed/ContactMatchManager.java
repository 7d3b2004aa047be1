package unnamed;

/**
 * The user's choice whether phone contacts are matched to accounts (to recommend friends from the
 * address book). Kept per device in preferences; off until the user agrees.
 */
public final class ContactMatchManager {

    static final String KEY_MATCH_ENABLED = "pref_key_contact_match_enabled";

    private static final ContactMatchManager INSTANCE = new ContactMatchManager();

    private ContactMatchManager() {
    }

    public static ContactMatchManager getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        PreferenceHelper.putBoolean(KEY_MATCH_ENABLED, enabled);
    }

    public void setMatchEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public boolean isEnabled() {
        return PreferenceHelper.getBoolean(KEY_MATCH_ENABLED, false);
    }
}
