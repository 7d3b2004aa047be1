package unnamed;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs the recipient lookup rebuild after mails change, on the given handler's thread. Changes
 * close together double the waiting time (up to maxDelay), so a burst of changes runs the task
 * once; the state fields are driven by the mail contact service.
 */
public class LookupScheduler {

    public final String tag;
    public final Runnable task;
    public final Handler handler;
    public final Timer timer;
    public final long minDelay = 1000L;
    public final long maxDelay = 30000L;
    public long delay = minDelay;
    public long lastChangeTime;
    public ScheduledLookup pendingTask;

    public LookupScheduler(String tag, Runnable task, Handler handler) {
        this.tag = tag;
        this.task = task;
        this.handler = handler;
        this.timer = new Timer(tag, true);
    }

    /**
     * One pending run: when due it hands the task to the handler and clears itself.
     */
    public class ScheduledLookup extends TimerTask {
        @Override
        public void run() {
            synchronized (LookupScheduler.this) {
                if (pendingTask == this) {
                    pendingTask = null;
                }
            }
            handler.post(task);
        }
    }
}
