package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds listeners of one kind of result and hands each result to all of them.
 */
public class ListenerHolder<T> {

    /** Told each result. */
    public interface Listener<T> {
        void onResult(T data);
    }

    private final List<Listener<T>> listeners = new CopyOnWriteArrayList<Listener<T>>();

    public void register(Listener<T> listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(Listener<T> listener) {
        listeners.remove(listener);
    }

    public void notifyResult(T data) {
        for (Listener<T> listener : listeners) {
            listener.onResult(data);
        }
    }
}
