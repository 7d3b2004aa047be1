package unnamed;

/** The calendar tab's way of showing (0 day timeline, 1 list), kept for the next start. */
public final class CalendarModeUtils {

    static final String PREF_MODE = "pref_key_calendar_tab_mode";
    private static volatile int mode = -1;

    private CalendarModeUtils() {
    }

    /** Reads the kept mode once. */
    public static void init() {
        if (mode < 0) {
            mode = Preferences.getInt(PREF_MODE, 0) == 1 ? 1 : 0;
        }
    }

    public static int getSavedMode() {
        init();
        return mode;
    }

    public static void saveMode(int newMode) {
        mode = newMode == 1 ? 1 : 0;
        Preferences.putInt(PREF_MODE, mode);
    }
}
