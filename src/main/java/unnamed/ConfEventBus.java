package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the VoIP conference's events (ConfEvent, with their data) to the listeners that the
 * conference screen registered, on the thread that posts them.
 */
public final class ConfEventBus {

    public interface Listener {
        void onEvent(ConfEvent event, Object data);
    }

    private static final ConfEventBus INSTANCE = new ConfEventBus();

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    private ConfEventBus() {
    }

    public static ConfEventBus getInstance() {
        return INSTANCE;
    }

    public void register(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(Listener listener) {
        listeners.remove(listener);
    }

    public void post(ConfEvent event, Object data) {
        for (Listener listener : listeners) {
            listener.onEvent(event, data);
        }
    }
}
