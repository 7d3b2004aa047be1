package unnamed;

/**
 * Holds the callback waiting for a device's answer to a client call, keyed by method name.
 */
public class ClientNpcRespWrapper {
    public final ResponseCallback callback;

    public ClientNpcRespWrapper(ResponseCallback callback) {
        this.callback = callback;
    }
}
