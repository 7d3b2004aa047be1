package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads an organisation's Wi-Fi names (and its key) from the server once its wait is over, and
 * hands the names to the callback.
 */
public class PskTimeoutTask implements Runnable {

    private final String corpId;
    private final DataCallback callback;

    public PskTimeoutTask(String corpId, DataCallback callback) {
        this.corpId = corpId;
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        PskFetcher.getInstance().fetchPsk(corpId, new DataCallback<String>() {
            @Override
            public void onDataReceived(String psk) {
                List<String> ssids = SsidStorage.getInstance().ssidMap.get(corpId);
                if (callback != null) {
                    callback.onDataReceived(ssids == null ? new ArrayList<String>() : new ArrayList<>(ssids));
                }
            }

            @Override
            public void onException(String code, String reason) {
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }
        });
    }
}
