/*
 * Publishes network availability through StatusReporter.postValue: first a value read from
 * DisplayUtils at construction, then updates from the default network callback.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

/**
 * Whether the network is available, updated when the connectivity changes.
 */
public class NetworkStatusSource extends StatusReporter {

    public NetworkStatusSource(Context context) {
        // The callback below captures app, so the application context is used in place of the
        // passed one when there is one.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        postValue(DisplayUtils.isNetworkAvailable(app));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    postValue(true);
                }

                @Override
                public void onLost(Network network) {
                    // Losing one network does not mean none is left, so availability is read again
                    // instead of posting false.
                    postValue(DisplayUtils.isNetworkAvailable(app));
                }
            });
        }
    }
}
