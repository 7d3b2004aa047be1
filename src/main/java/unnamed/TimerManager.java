package unnamed;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the video conference screen's timers (call timeout, ready fallback, the duration counter)
 * on one background thread; each schedule gives the future that cancels it.
 */
public final class TimerManager {

    private static final TimerManager INSTANCE = new TimerManager();

    private final ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(1, r -> {
        Thread thread = new Thread(r, "conf-timer");
        thread.setDaemon(true);
        return thread;
    });

    private TimerManager() {
    }

    public static TimerManager getInstance() {
        return INSTANCE;
    }

    public ScheduledFuture<?> schedule(Runnable task, long delayMs) {
        return executor.schedule(task, delayMs, TimeUnit.MILLISECONDS);
    }

    public ScheduledFuture<?> scheduleAtFixedRate(Runnable task, long delayMs, long periodMs) {
        return executor.scheduleAtFixedRate(task, delayMs, periodMs, TimeUnit.MILLISECONDS);
    }
}
