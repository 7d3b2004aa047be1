package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Behaviour tracking of the bank module: clicks, page opens and events are written to the log
 * and the latest ones kept in memory; errors go to the monitor.
 */
public final class TrackerManager {

    private static final String TAG = "TrackerManager";
    private static final int MAX_RECORDS = 200;
    private static final TrackerManager INSTANCE = new TrackerManager();
    private static final Monitor MONITOR = new Monitor();

    /** One record: its kind ("click", "openPage", "event"), the page (may be null) and the behaviour. */
    public static final class Record {
        public final String kind;
        public final String page;
        public final TrackBehavior behavior;

        Record(String kind, String page, TrackBehavior behavior) {
            this.kind = kind;
            this.page = page;
            this.behavior = behavior;
        }
    }

    /** Reports client errors under a monitor point. */
    public static final class Monitor {
        public void reportError(String monitorPoint, Throwable error) {
            Log.e(TAG, "[" + monitorPoint + "]", error);
        }
    }

    private final LinkedList<Record> records = new LinkedList<>();

    private TrackerManager() {
    }

    public static TrackerManager getInstance() {
        return INSTANCE;
    }

    public static Monitor getMonitor() {
        return MONITOR;
    }

    public void sendClick(TrackBehavior behavior) {
        record("click", null, behavior);
    }

    public void sendPageOpen(TrackBehavior behavior) {
        record("openPage", null, behavior);
    }

    public void sendEvent(String page, TrackBehavior behavior) {
        record("event", page, behavior);
    }

    public synchronized List<Record> getRecords() {
        return new ArrayList<>(records);
    }

    private synchronized void record(String kind, String page, TrackBehavior behavior) {
        if (behavior == null) {
            return;
        }
        Log.d(TAG, kind + " " + behavior);
        records.addLast(new Record(kind, page, behavior));
        while (records.size() > MAX_RECORDS) {
            records.removeFirst();
        }
    }
}
