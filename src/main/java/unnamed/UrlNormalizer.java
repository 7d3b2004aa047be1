package unnamed;

import android.text.TextUtils;

/**
 * Puts page URLs in one form: trimmed, "//host" given https, and no "#" fragment.
 */
public final class UrlNormalizer {

    private UrlNormalizer() {
    }

    public static String normalize(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String result = url.trim();
        if (result.startsWith("//")) {
            result = "https:" + result;
        }
        int hash = result.indexOf('#');
        if (hash >= 0) {
            result = result.substring(0, hash);
        }
        return result;
    }
}
