package unnamed;

/** An object whose value (a whole object, e.g. an id list) observers are told about when it changes. */
public final class ObjectObservable {
    private ObjectObservable() {
    }

    public interface Observer<T> {
        void onChanged(T value);
    }
}
