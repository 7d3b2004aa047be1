package unnamed;

/**
 * Switches of the org creation screens, kept in preferences (the settings sync writes them).
 */
public final class OrgFeatureFlags {

    static final String KEY_POSITION_HIDDEN = "pref_key_create_org_position_hidden";

    private OrgFeatureFlags() {
    }

    /** True when the "my position" row of org creation is switched off; shown by default. */
    public static boolean isPositionHidden() {
        return PreferenceHelper.getBoolean(KEY_POSITION_HIDDEN, false);
    }
}
