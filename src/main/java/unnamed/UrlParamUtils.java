package unnamed;

import android.net.Uri;

/**
 * Reads query parameters of app URLs without throwing on opaque or malformed ones.
 */
public final class UrlParamUtils {

    private UrlParamUtils() {
    }

    public static String getParam(Uri uri, String key) {
        if (uri == null || key == null || uri.isOpaque()) {
            return null;
        }
        try {
            return uri.getQueryParameter(key);
        } catch (Throwable t) {
            return null;
        }
    }
}
