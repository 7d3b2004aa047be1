package unnamed;

/**
 * Told when the organisation's Wi-Fi key (PSK) changes by a server push; null once it was deleted.
 */
public interface PskCallback<T> extends ResultListener<T> {

    void onPskChanged(Object psk);

    @Override
    default void onResult(T result) {
        onPskChanged(result);
    }
}
