/*
 * Keeps the listeners in a copy-on-write list: post walks a snapshot on the caller's thread, so a
 * listener may unregister itself during delivery. register ignores null and duplicate listeners,
 * so each one hears an event once.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the projection pushes (sync types 2415 to 2419) to the listeners of the open projection page.
 */
public class MessageCenter {

    public interface MessageListener {
        void onMessage(MessageEvent event);
    }

    public static class MessageEvent {
        public int type;
        public Object data;

        public MessageEvent(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    private final List<MessageListener> listeners = new CopyOnWriteArrayList<>();

    public void register(MessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(MessageListener listener) {
        listeners.remove(listener);
    }

    public void post(MessageEvent event) {
        // Delivery follows registration order.
        for (MessageListener listener : listeners) {
            listener.onMessage(event);
        }
    }
}
