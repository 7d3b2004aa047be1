package unnamed;

import android.content.Context;

/**
 * Tells the user that there is no network.
 */
public final class NetworkTips {

    private NetworkTips() {
    }

    public static void showNoNetwork(Context context) {
        DisplayUtils.showToast(context.getString(R.string.conf_txt_timeout_warn_network_error));
    }
}
