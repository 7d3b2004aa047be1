package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners a log-in page registers, before the log-in ends, for the events that come right
 * after it; post hands an event to each of them.
 */
public final class EventRegistry {

    private static final EventRegistry INSTANCE = new EventRegistry();

    private final List<DataCallback<DispatchEvent>> listeners = new CopyOnWriteArrayList<>();

    private EventRegistry() {
    }

    public static EventRegistry getInstance() {
        return INSTANCE;
    }

    public void register(DataCallback<DispatchEvent> listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void post(DispatchEvent event) {
        for (DataCallback<DispatchEvent> listener : listeners) {
            listener.onDataReceived(event);
        }
    }
}
