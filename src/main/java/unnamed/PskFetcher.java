/*
 * Checks the id, looks up ApDeviceIService and asks getKeyAndSsidsV2 for the organisation's key
 * and Wi-Fi names. On success the names (when the reply has them) and then the key are written to
 * SsidStorage before the callback hears of the key, so code that reads the store from the callback
 * sees the new values. Failures, including an empty id or a missing service, reach the callback
 * only through onException.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.alpha.rpc.idl.service.ApDeviceIService;

/**
 * Fetches the Wi-Fi key (and Wi-Fi names) of an organisation from the server, stores them in
 * SsidStorage and hands the key to the caller.
 */
public class PskFetcher {
    private static final PskFetcher INSTANCE = new PskFetcher();

    public static PskFetcher getInstance() {
        return INSTANCE;
    }

    public void fetchPsk(final String corpId, final DataCallback<String> callback) {
        // An empty id fails at once with code "-1" and makes no server call, and a null callback
        // means the failure goes unreported.
        if (TextUtils.isEmpty(corpId)) {
            if (callback != null) {
                callback.onException("-1", "corpId is empty");
            }
            return;
        }
        ApDeviceIService service = ServiceLocator2.getService(ApDeviceIService.class);
        if (service == null) {
            if (callback != null) {
                callback.onException("-1", "service unavailable");
            }
            return;
        }
        service.getKeyAndSsidsV2(corpId, null, new ResultCallback<KeyAndSsidsResult>() {
            @Override
            public void onSuccess(KeyAndSsidsResult result) {
                // A null reply still calls putPsk with a null key for this corpId and delivers
                // null to the callback.
                String psk = result != null ? result.psk : null;
                SsidStorage storage = SsidStorage.getInstance();
                // Without a names list in the reply, putSsids is not called.
                if (result != null && result.ssids != null) {
                    storage.putSsids(corpId, result.ssids);
                }
                storage.putPsk(corpId, psk);
                if (callback != null) {
                    callback.onDataReceived(psk);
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
