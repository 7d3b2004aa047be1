package unnamed;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.alpha.rpc.idl.service.ApDeviceIService;

/**
 * The organisation Wi-Fi keys and names of the signed-in user: fetched from the server into
 * SsidStorage, and wireless networking (WDS) of a new access point started for an organisation.
 */
public class KeyAndSsidManager {
    private static final KeyAndSsidManager INSTANCE = new KeyAndSsidManager();

    public static KeyAndSsidManager getInstance() {
        return INSTANCE;
    }

    /**
     * Fetches the keys and Wi-Fi names of all the user's organisations (corpId not given) and
     * stores them. {@code deviceId} 0 means no particular device.
     */
    public void fetchKeyAndSsids(long deviceId, final DataCallback<Object> callback) {
        ApDeviceIService service = ServiceLocator2.getService(ApDeviceIService.class);
        if (service == null) {
            if (callback != null) {
                callback.onException("-1", "service unavailable");
            }
            return;
        }
        service.getKeyAndSsidsV2(null, deviceId > 0 ? String.valueOf(deviceId) : null, new ResultCallback<KeyAndSsidsResult>() {
            @Override
            public void onSuccess(KeyAndSsidsResult result) {
                if (result != null && !TextUtils.isEmpty(result.corpId)) {
                    SsidStorage storage = SsidStorage.getInstance();
                    if (result.ssids != null) {
                        storage.putSsids(result.corpId, result.ssids);
                    }
                    storage.putPsk(result.corpId, result.psk);
                }
                if (callback != null) {
                    callback.onDataReceived(result);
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

    /** Starts wireless networking for the organisation; the callback gets null when it started. */
    public void bindWdsDevice(String corpId, final DataCallback callback) {
        ApDeviceIService service = ServiceLocator2.getService(ApDeviceIService.class);
        if (service == null || TextUtils.isEmpty(corpId)) {
            if (callback != null) {
                callback.onException("-1", service == null ? "service unavailable" : "params is invalid");
            }
            return;
        }
        service.startWirelessNetworking(corpId, new ResultCallback<Void>(this, callback));
    }
}
