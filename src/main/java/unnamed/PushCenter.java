package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/** Hands the mail pushes that arrive to the listeners that the mail module added. */
public class PushCenter {

    /** One mail push: its notice type and what it carries. */
    public static class PushMessage {

        public final int type;

        public final Object payload;

        public PushMessage(int type, Object payload) {
            this.type = type;
            this.payload = payload;
        }
    }

    public interface PushListener {

        void onMessage(PushMessage message);
    }

    private final CopyOnWriteArrayList<PushListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(PushListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(PushListener listener) {
        listeners.remove(listener);
    }

    public void dispatch(PushMessage message) {
        for (PushListener listener : listeners) {
            listener.onMessage(message);
        }
    }
}
