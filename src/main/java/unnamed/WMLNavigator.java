package unnamed;

import android.content.Context;
import android.os.Bundle;

/**
 * Opens a page outside the mini app (the "url" of the bundle), through the runtime's URL adapter
 * when one is set, else in the app's common web page.
 */
public final class WMLNavigator {

    private WMLNavigator() {
    }

    public static void openPage(Context context, Bundle bundle) {
        String url = bundle != null ? bundle.getString("url") : null;
        if (url == null || context == null) {
            return;
        }
        UrlOpenAdapter adapter = WMLRuntime.getInstance().config.urlOpenAdapter;
        if (adapter != null) {
            adapter.openURL(context, url);
        } else {
            RouterUtils.open(context, bundle);
        }
    }
}
