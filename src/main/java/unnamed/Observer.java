package unnamed;

/**
 * Receives each new value of a {@link MutableData}.
 */
public interface Observer<T> {
    void onChanged(T value);
}
