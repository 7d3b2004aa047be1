package unnamed;

/**
 * Receives each new value of a {@link MutableData}; see {@link Observer}.
 */
public interface ChangeObserver<T> extends Observer<T> {
}
