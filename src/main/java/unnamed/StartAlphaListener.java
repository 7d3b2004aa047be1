package unnamed;

/**
 * Told when a client discovery started by AlphaManager.startAlphaClient fails (code and text) or
 * finds a device.
 */
public interface StartAlphaListener {
    void onError(int code, String msg);

    default void onSuccess() {
    }
}
