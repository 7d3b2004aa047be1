package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs the VoIP conference's repeating tasks (the member refresh) on one timer thread: first after
 * a delay, then every period, until the task is cancelled or cancelAll() drops them all.
 */
public final class ConfTaskScheduler {

    private static final ConfTaskScheduler INSTANCE = new ConfTaskScheduler();

    private Timer timer;

    private ConfTaskScheduler() {
    }

    public static ConfTaskScheduler getInstance() {
        return INSTANCE;
    }

    public synchronized void schedule(TimerTask task, long delayMs, long periodMs) {
        if (timer == null) {
            timer = new Timer("conf-tasks", true);
        }
        timer.schedule(task, delayMs, periodMs);
    }

    public synchronized void cancelAll() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
