package unnamed;

import android.os.SystemClock;

/**
 * Limits how often a task runs: after {@link #markExecute} the throttle stays busy for the
 * interval. {@link #isReady} tells whether it is still within that interval (the task should be
 * skipped); once it is false the task may run again.
 */
public class Throttle {

    private final long intervalMs;
    private long lastExecute = -1;

    public Throttle(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    /** True while the last run is less than the interval ago. */
    public synchronized boolean isReady() {
        return lastExecute >= 0 && SystemClock.elapsedRealtime() - lastExecute < intervalMs;
    }

    public synchronized void markExecute() {
        lastExecute = SystemClock.elapsedRealtime();
    }
}
