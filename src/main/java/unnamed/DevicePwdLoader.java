package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * The Wi-Fi key of an organisation: the stored one when known, else fetched from the server.
 */
public final class DevicePwdLoader {
    private DevicePwdLoader() {
    }

    @SuppressWarnings("unchecked")
    public static void fetchPassword(Context context, String corpId, final DataCallback callback) {
        if (TextUtils.isEmpty(corpId)) {
            if (callback != null) {
                callback.onException("-1", "params is invalid");
            }
            return;
        }
        String psk = SsidStorage.getInstance().getPsk(corpId);
        if (!TextUtils.isEmpty(psk)) {
            if (callback != null) {
                callback.onDataReceived(psk);
            }
            return;
        }
        PskFetcher.getInstance().fetchPsk(corpId, new DataCallback<String>() {
            @Override
            public void onDataReceived(String data) {
                if (callback != null) {
                    callback.onDataReceived(data);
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
