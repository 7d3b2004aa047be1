package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the open calendar views to reload, for example after the system calendar changed or the
 * account's calendar data was replaced. Listeners are called on the main thread; a burst of
 * refresh calls before they run is delivered once.
 */
public class CalendarRefresher {

    /** Receives reload requests. */
    public interface RefreshListener {
        void onRefresh();
    }

    private static final CalendarRefresher INSTANCE = new CalendarRefresher();

    private final List<RefreshListener> listeners = new CopyOnWriteArrayList<RefreshListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean pending;

    private final Runnable dispatch = new Runnable() {
        @Override
        public void run() {
            synchronized (CalendarRefresher.this) {
                pending = false;
            }
            for (RefreshListener listener : listeners) {
                listener.onRefresh();
            }
        }
    };

    public static CalendarRefresher getInstance() {
        return INSTANCE;
    }

    public void addListener(RefreshListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(RefreshListener listener) {
        listeners.remove(listener);
    }

    public void refresh() {
        synchronized (this) {
            if (pending) {
                return;
            }
            pending = true;
        }
        mainHandler.post(dispatch);
    }
}
