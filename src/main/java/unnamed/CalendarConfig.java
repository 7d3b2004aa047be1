package unnamed;

/** Switches of the calendar screens, kept in the app preferences. */
public final class CalendarConfig {

    static final String KEY_ALL_DAY_REMIND_AT_NINE = "calendar_all_day_remind_at_nine";

    private CalendarConfig() {
    }

    /**
     * Whether reminders of all-day events count back from 09:00 of the day (so 0 reads "09:00 the
     * same day", 1440 "09:00 the day before"). On unless turned off.
     */
    public static boolean isAllDayRemindAtNineEnabled() {
        return Preferences.getBoolean(KEY_ALL_DAY_REMIND_AT_NINE, true);
    }
}
