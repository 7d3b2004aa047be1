package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of the call module's pushes (a call's status changes): each dispatched message
 * goes to every registered listener, on the dispatching thread.
 */
public final class ListenerRegistry {

    private static final ListenerRegistry INSTANCE = new ListenerRegistry();

    private final List<MessageBus.MessageListener> listeners = new CopyOnWriteArrayList<>();

    private ListenerRegistry() {
    }

    public static ListenerRegistry get() {
        return INSTANCE;
    }

    public void register(MessageBus.MessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(MessageBus.MessageListener listener) {
        listeners.remove(listener);
    }

    public void dispatch(MessageBus.Message message) {
        for (MessageBus.MessageListener listener : listeners) {
            listener.onMessage(message);
        }
    }
}
