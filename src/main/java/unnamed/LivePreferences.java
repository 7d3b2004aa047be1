package unnamed;

/** The live pages' stored flags (for example whether the small-view warning was shown). */
public final class LivePreferences {

    private LivePreferences() {
    }

    public static boolean getBoolean(String key) {
        return PreferenceUtils.getBoolean(key);
    }

    public static void putBoolean(String key, boolean value) {
        PreferenceUtils.putBoolean(key, value);
    }
}
