package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The one network detection run of the process: whether it is running, and the listeners that get
 * its results.
 */
public class NetDetectTask {

    private static final NetDetectTask INSTANCE = new NetDetectTask();

    /** True from the start of a run until its results are delivered. */
    public final AtomicBoolean running = new AtomicBoolean(false);

    private final List<ResultListener<?>> listeners = new CopyOnWriteArrayList<>();

    private NetDetectTask() {
    }

    public static NetDetectTask getInstance() {
        return INSTANCE;
    }

    public void addListener(ResultListener<?> listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ResultListener<?> listener) {
        listeners.remove(listener);
    }

    /** Ends the run and gives each listener the results, on the main thread. */
    public void dispatchResults(final List<NetResult> results) {
        running.set(false);
        final List<NetResult> copy = results == null ? new ArrayList<NetResult>() : new ArrayList<>(results);
        MainHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (ResultListener<?> listener : listeners) {
                    listener.onResult(copy);
                }
            }
        });
    }
}
