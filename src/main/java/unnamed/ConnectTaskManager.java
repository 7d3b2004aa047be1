package unnamed;

/**
 * Runs Wi-Fi connect requests one at a time through {@link WifiConnector}: a new request replaces
 * the one in progress, and {@link #cancelAll()} stops it without further callbacks.
 */
public class ConnectTaskManager {
    private static final ConnectTaskManager INSTANCE = new ConnectTaskManager();

    public static ConnectTaskManager getInstance() {
        return INSTANCE;
    }

    public void submit(ConnectRequest request) {
        WifiConnector.getInstance().connect(request);
    }

    public void cancelAll() {
        WifiConnector.getInstance().cancel();
    }
}
