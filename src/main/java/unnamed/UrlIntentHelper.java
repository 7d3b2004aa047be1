package unnamed;

import android.content.Intent;
import android.os.Bundle;

/**
 * Intents that open an app route (a URL the app's router handles); see {@link UrlRouter}.
 */
public final class UrlIntentHelper {

    private UrlIntentHelper() {
    }

    public static Intent createIntent(String url, Bundle extras, int flags) {
        return UrlRouter.buildIntent(url, extras, flags);
    }
}
