package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts a remaining time down on the main thread, telling its listener every interval until the
 * time is used up. {@code remainingMillis} and {@code remainingTime} both hold the time left.
 */
public class CountdownTimer {

    /** Told on each tick and once more when the countdown ends. */
    public interface OnTickListener {
        void onTick();
    }

    public interface Listener extends OnTickListener {
    }

    public OnTickListener listener;
    public volatile boolean running;
    public volatile long remainingMillis;
    public volatile long remainingTime;

    private final long intervalMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long endAtElapsed;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long left = endAtElapsed - SystemClock.elapsedRealtime();
            if (left <= 0) {
                setLeft(0L);
                running = false;
            } else {
                setLeft(left);
                handler.postDelayed(this, Math.min(intervalMillis, left));
            }
            OnTickListener l = listener;
            if (l != null) {
                l.onTick();
            }
        }
    };

    public CountdownTimer(long intervalMillis) {
        this.intervalMillis = intervalMillis > 0 ? intervalMillis : 1000L;
    }

    private void setLeft(long left) {
        remainingMillis = left;
        remainingTime = left;
    }

    /** Starts (or restarts) counting from the current remaining time, or stops. */
    public void setRunning(boolean run) {
        handler.removeCallbacks(tick);
        running = run;
        if (run) {
            endAtElapsed = SystemClock.elapsedRealtime() + remainingMillis;
            handler.postDelayed(tick, Math.min(intervalMillis, Math.max(0L, remainingMillis)));
        }
    }

    /** Sets the time left; a running countdown goes on from it. */
    public void setRemainingMillis(long millis) {
        setLeft(Math.max(0L, millis));
        if (running) {
            setRunning(true);
        }
    }

    public void setRemainingTime(long millis) {
        setRemainingMillis(millis);
    }

    public boolean isRunning() {
        return running;
    }
}
