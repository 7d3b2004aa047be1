package unnamed;

import com.calteno.open.mediacore.interfaces.IVideoViewListener;

/**
 * Default handling of IVideoViewListener.onPlayerCallStart for listeners with nothing to do when
 * start() is called: the time of the call is kept, e.g. for start-up latency logs.
 */
public final class PlayerCallStartDefault {

    private static final java.util.Map<IVideoViewListener, Long> START_TIMES = new java.util.WeakHashMap<>();

    private PlayerCallStartDefault() {
    }

    public static void onPlayerCallStart(IVideoViewListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (START_TIMES) {
            START_TIMES.put(listener, android.os.SystemClock.elapsedRealtime());
        }
    }

    /** elapsedRealtime of the last start() call seen for the listener, or 0. */
    public static long getLastStartTime(IVideoViewListener listener) {
        synchronized (START_TIMES) {
            Long time = START_TIMES.get(listener);
            return time == null ? 0 : time;
        }
    }
}
