package unnamed;

import android.content.Context;

/**
 * Opens a URL that leaves the mini app (another app page or a web page).
 */
public interface UrlOpenAdapter {
    void openURL(Context context, String url);
}
