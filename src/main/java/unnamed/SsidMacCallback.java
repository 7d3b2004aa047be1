package unnamed;

import android.content.Context;

/**
 * Stores a MAC address found by a device under "clientMacFromC1", so later lookups answer at once,
 * then hands the result on.
 */
public class SsidMacCallback implements ClientMacCallback<String> {
    private final ClientMacCallback<String> target;
    private final Context context;

    public SsidMacCallback(ClientMacCallback<String> target, Context context) {
        this.target = target;
        this.context = context;
    }

    @Override
    public void onSuccess(String mac) {
        if (context != null && mac != null && mac.length() > 0) {
            PreferenceHelper.putString(context, "clientMacFromC1", mac);
        }
        if (target != null) {
            target.onSuccess(mac);
        }
    }

    @Override
    public void onFailure(int code, String reason) {
        if (target != null) {
            target.onFailure(code, reason);
        }
    }
}
