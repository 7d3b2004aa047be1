package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.alibaba.doraemon.utils.NetworkUtils;

/**
 * Watches the network: when the phone joins a Wi-Fi network while logged in, the organisation
 * keys and Wi-Fi names are fetched again so the stored ones stay current.
 */
public class NetworkHandler extends BroadcastReceiver {

    public NetworkHandler() {
        Context context = AppContextHolder.getInstance().getContext();
        if (context != null) {
            try {
                context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            } catch (Exception e) {
                TagLogger.log("NetworkHandler", "register exp = " + e);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        if (NetworkUtils.isWifi(context) && UserInfoManager.getInstance().getCurrentUid() > 0) {
            KeyAndSsidManager.getInstance().fetchKeyAndSsids(0L, null);
        }
    }
}
