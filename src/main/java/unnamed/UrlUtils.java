package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Address rules of Weex pages: the bundle address behind a page URL, and the domains whose
 * bundles may use the app's network modules.
 */
public final class UrlUtils {

    private static final List<String> ALLOWED_DOMAINS = Arrays.asList("dingtalk.com", "alibaba-inc.com",
            "alicdn.com", "taobao.com");

    private UrlUtils() {
    }

    /** The "_wx_tpl" (or "bundleUrl") parameter of the URL, else the URL itself. */
    public static String getBundleUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (uri.isHierarchical()) {
            String tpl = uri.getQueryParameter("_wx_tpl");
            if (TextUtils.isEmpty(tpl)) {
                tpl = uri.getQueryParameter("bundleUrl");
            }
            if (!TextUtils.isEmpty(tpl)) {
                return tpl;
            }
        }
        return url;
    }

    public static String normalizeUrl(String url) {
        return UrlNormalizer.normalize(url);
    }

    /** Whether the URL's host is one of the allowed domains or below one. */
    public static boolean isAllowedDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase();
        for (String domain : ALLOWED_DOMAINS) {
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }
}
