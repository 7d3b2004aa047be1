package unnamed;

/** Empties the local calendar store (on first start, or when the cloud settings ask for it) and notes that it did. */
public final class ClearCalendarDbTask implements Runnable {
    private final CalendarDataProvider provider;

    public ClearCalendarDbTask(CalendarDataProvider provider) {
        this.provider = provider;
    }

    @Override
    public void run() {
        CalendarLogger.log("[CalendarDataProvider]clear calendar db");
        provider.clearLocalData();
        Preferences.saveBoolean(AppContext.getInstance().getContext(), CalendarDataProvider.getClearCalendarDbKey(), true);
    }
}
