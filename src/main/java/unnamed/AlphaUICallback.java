package unnamed;

/**
 * The device-found page: told of discovery errors and of each device that connected.
 */
public interface AlphaUICallback {
    void onError(int code);

    default void onDeviceConnected(String ip, int port) {
    }
}
