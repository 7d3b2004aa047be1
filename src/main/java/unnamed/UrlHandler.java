package unnamed;

import android.content.Context;

/**
 * Opens a web or app page by URL; see {@link UrlRouter}.
 */
public final class UrlHandler {

    private static final UrlHandler INSTANCE = new UrlHandler();

    private UrlHandler() {
    }

    public static UrlHandler getInstance() {
        return INSTANCE;
    }

    /** @param extrasOrTitle a Bundle of extras, a title String, or null */
    public boolean openUrl(Context context, String url, Object extrasOrTitle) {
        return UrlRouter.openUrl(context, url, extrasOrTitle);
    }
}
