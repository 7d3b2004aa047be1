package unnamed;

/**
 * The "no disturb except @me" switch of folded chat categories, stored in the cloud user
 * setting user_settings / im_not_disturb_only_at_msgs ("1" on).
 */
public class DisturbSettings {
    static final String MODULE = "user_settings";
    static final String KEY_ONLY_AT = "im_not_disturb_only_at_msgs";

    private DisturbSettings() {
    }

    /** true when muted categories still notify for messages that @ the user */
    public static boolean isNoDisturbOnlyAt() {
        return "1".equals(SettingManager.getInstance().getValue(MODULE, KEY_ONLY_AT));
    }
}
