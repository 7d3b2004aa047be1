package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Turns the address a micro app is stored under into the page to open. App addresses are kept
 * URL-encoded and may wrap the real page in a client link ("...?url=&lt;page&gt;").
 */
public class AppUrlResolver {

    private static final String[] JUMP_PARAMS = {"url", "jumpUrl", "redirect_url"};

    private AppUrlResolver() {
    }

    /**
     * The page wrapped in an app address, or null when the address wraps none (the caller then
     * opens the address itself).
     */
    public static String getJumpUrl(String appUrl) {
        if (TextUtils.isEmpty(appUrl)) {
            return null;
        }
        String decoded = decode(appUrl);
        try {
            Uri uri = Uri.parse(decoded);
            if (uri.isHierarchical()) {
                for (String name : JUMP_PARAMS) {
                    String inner = uri.getQueryParameter(name);
                    if (!TextUtils.isEmpty(inner)) {
                        return inner;
                    }
                }
            }
        } catch (RuntimeException e) {
            // not a URI: nothing wrapped
        }
        return null;
    }

    /**
     * The page to open for an app key: the page it wraps, else the decoded key itself; "" for an
     * empty key.
     */
    public static String resolve(String appKey) {
        if (TextUtils.isEmpty(appKey)) {
            return "";
        }
        String inner = getJumpUrl(appKey);
        return !TextUtils.isEmpty(inner) ? inner : decode(appKey);
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }
}
