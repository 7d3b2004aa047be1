/*
 * Turns a device's answer to a MAC query into a call on the SsidMacCallback. A non-empty MAC is
 * stored as the manager's lastMac and passed on. A null result, or a null or empty MAC, becomes a
 * failure with code -1.
 */
package unnamed;

/**
 * Answer of the device to a MAC query: kept in the manager and handed on.
 */
public class MacQueryCallback extends ResultCallback<MacResult> {
    private final MacQueryManager manager;
    private final SsidMacCallback callback;

    public MacQueryCallback(MacQueryManager manager, SsidMacCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(MacResult result) {
        String mac = result != null ? result.mac : null;
        if (mac != null && mac.length() > 0) {
            manager.lastMac = mac;
            callback.onSuccess(mac);
        } else {
            callback.onFailure(-1, "mac is empty");
        }
    }

    @Override
    public void onException(String code, String reason) {
        // A code that is not an integer, such as "timeout" or null, is reported as -1, with the
        // reason passed on unchanged.
        int value;
        try {
            value = Integer.parseInt(code);
        } catch (Exception e) {
            value = -1;
        }
        callback.onFailure(value, reason);
    }
}
