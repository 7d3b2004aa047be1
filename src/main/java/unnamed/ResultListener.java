package unnamed;

import java.util.List;

/**
 * Receiver of results: a single result of type {@code T}, or the list of a network detection run.
 * An implementation overrides the one it receives.
 */
public interface ResultListener<T> {

    default void onResult(T result) {
        // Receivers of detection runs take the list form only.
    }

    default void onResult(List<NetResult> results) {
        // Receivers of single results take the typed form only.
    }
}
