package unnamed;

/**
 * Hands a month change to the updater on the main thread: the newest month replaces a pending one,
 * and the update runs 200 ms later.
 */
public class CalendarUpdateTask implements Runnable {

    private final CalendarUpdater updater;
    private final int year;
    private final int month;

    public CalendarUpdateTask(CalendarUpdater updater, int year, int month) {
        this.updater = updater;
        this.year = year;
        this.month = month;
    }

    @Override
    public void run() {
        MainHandler.getInstance().removeCallbacks(updater.updateRunnable);
        updater.year = year;
        updater.month = month;
        MainHandler.getInstance().postDelayed(updater.updateRunnable, 200L);
    }
}
