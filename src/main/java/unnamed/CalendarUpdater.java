package unnamed;

import java.util.Calendar;

/**
 * Prepares the month grids around the month the user moved to: {@link #updateRunnable} builds the
 * grids of ({@link #year}, {@link #month}) and its two neighbours in the data store.
 */
public class CalendarUpdater {

    public int year = -1;
    public int month = -1;

    private final CalendarDataStore dataStore;

    public final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    public CalendarUpdater(CalendarDataStore dataStore) {
        this.dataStore = dataStore;
    }

    void update() {
        if (year < 0 || month < 0 || dataStore == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        calendar.add(Calendar.MONTH, -1);
        for (int i = 0; i < 3; i++) {
            dataStore.loadMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
            calendar.add(Calendar.MONTH, 1);
        }
    }
}
