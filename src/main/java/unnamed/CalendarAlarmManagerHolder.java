package unnamed;

/**
 * Gives the mail SDK the calendar alarm manager that schedules event reminders.
 */
public final class CalendarAlarmManagerHolder {

    private static final CalendarAlarmManagerHolder INSTANCE = new CalendarAlarmManagerHolder();

    private CalendarAlarmManagerHolder() {
    }

    public static CalendarAlarmManagerHolder getInstance() {
        return INSTANCE;
    }

    public CalendarAlarmManager getAlarmManager() {
        return CalendarAlarmManager.getInstance();
    }
}
