package unnamed;

import android.net.Uri;

/** Reads query parameters of URIs; null for a missing URI or parameter. */
public final class UriUtils {

    private UriUtils() {
    }

    public static String getParam(Uri uri, String name) {
        if (uri == null || name == null || uri.isOpaque()) {
            return null;
        }
        return uri.getQueryParameter(name);
    }
}
