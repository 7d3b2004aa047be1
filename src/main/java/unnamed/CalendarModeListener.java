package unnamed;

/** The calendar tab's settings chose how the calendar shows: 0 the day timeline, 1 the list. */
public interface CalendarModeListener {
    void onModeSelected(int mode);
}
