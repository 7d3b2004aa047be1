package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A value with a default that tells its observers when it changes. A null value set through
 * {@link #setValue} is replaced by the default.
 */
public class ObservableValue<T> {

    /** Told the old and the new value after each change. */
    public interface ValueObserver<T> {
        void onValueChanged(T oldValue, T newValue);
    }

    public final List<ValueObserver<T>> observers = new CopyOnWriteArrayList<ValueObserver<T>>();

    private final T defaultValue;
    private T value;

    public ObservableValue(T value, T defaultValue) {
        this.defaultValue = defaultValue;
        this.value = value != null ? value : defaultValue;
    }

    public T getValue() {
        return value;
    }

    public T get() {
        return value;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    /** Sets the value (the default for null); observers hear of it only when it differs. */
    public void setValue(T newValue) {
        T next = newValue != null ? newValue : defaultValue;
        T old = value;
        value = next;
        if (old == null ? next != null : !old.equals(next)) {
            for (ValueObserver<T> observer : observers) {
                observer.onValueChanged(old, next);
            }
        }
    }

    public void set(T newValue) {
        setValue(newValue);
    }

    /** Puts the value back to its default. */
    public void reset() {
        setValue(defaultValue);
    }

    public void addObserver(ValueObserver<T> observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(ValueObserver<T> observer) {
        observers.remove(observer);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
