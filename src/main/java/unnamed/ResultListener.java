package unnamed;

/**
 * Receiver of results: a single result of type {@code T}, or (from {@link NetResult.Receiver}) the
 * list of a network detection run. An implementation overrides the one it receives.
 */
public interface ResultListener<T> extends NetResult.Receiver {

    default void onResult(T result) {
        // Receivers of detection runs take the list form only.
    }
}
