/*
 * Listeners sit in a copy-on-write list, so dispatch iterates a snapshot on the caller's thread,
 * and a listener that adds or removes listeners mid-dispatch does not change the current round.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each dispatched {@link Message} to the registered listeners, on the dispatching thread.
 */
public class MessageDispatcher {

    /** One event: its name and what it carries. */
    public static class Message {
        public final String event;
        public final Object payload;

        public Message(String event, Object payload) {
            this.event = event;
            this.payload = payload;
        }
    }

    public interface MessageListener {
        void onMessage(Message msg);
    }

    private final List<MessageListener> listeners = new CopyOnWriteArrayList<MessageListener>();

    public void addListener(MessageListener listener) {
        // Null and already-added listeners are ignored, so each listener hears a message once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MessageListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Runs in registration order; an exception thrown by one listener stops delivery to the rest.
     */
    public void dispatch(Message msg) {
        for (MessageListener listener : listeners) {
            listener.onMessage(msg);
        }
    }
}
