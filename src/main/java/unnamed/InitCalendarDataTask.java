package unnamed;

/** First work of the calendar at start: old tables dropped, then the user's calendars synced from the server. */
public final class InitCalendarDataTask implements Runnable {
    private final CalendarDataProvider provider;

    public InitCalendarDataTask(CalendarDataProvider provider) {
        this.provider = provider;
    }

    @Override
    public void run() {
        provider.dataSource().dropCalendarPreTableIfExists();
        if (AccountManager.getInstance().getCurrentUid() > 0) {
            provider.syncMyCalendars(null);
        }
    }
}
