package unnamed;

/**
 * Observer contract of the older ding tab bar: told the new value of a count after each change.
 */
public final class ValueObservable {

    private ValueObservable() {
    }

    /** Told the new value after each change. */
    public interface Observer<T> {
        void onChanged(T newValue);
    }
}
