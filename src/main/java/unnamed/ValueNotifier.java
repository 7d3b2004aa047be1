package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A value that tells its listeners the new value after each change. Listeners added later are
 * told the current value at once.
 */
public class ValueNotifier<T> {

    /** Told the new value after each change. */
    public interface Listener<T> {
        void onValueChanged(T newValue);
    }

    private final List<Listener<T>> listeners = new CopyOnWriteArrayList<Listener<T>>();
    private volatile T value;

    public ValueNotifier(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    /** Sets the value; listeners hear of it only when it differs from the old one. */
    public void setValue(T newValue) {
        T old = value;
        value = newValue;
        if (old == null ? newValue != null : !old.equals(newValue)) {
            for (Listener<T> listener : listeners) {
                listener.onValueChanged(newValue);
            }
        }
    }

    public void addListener(Listener<T> listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            listener.onValueChanged(value);
        }
    }

    public void removeListener(Listener<T> listener) {
        listeners.remove(listener);
    }
}
