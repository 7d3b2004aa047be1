package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Helpers of the lab (experimental features) settings: whether the lab introduction page is
 * offered (it exists in Chinese only) and its address with the app language added.
 */
public final class LabUtils {

    static final String KEY_LAB_LINK = "pref_key_setting_lab_link_enabled";

    private LabUtils() {
    }

    /** True when the lab page link is shown: the app runs in Chinese and the switch is not off. */
    public static boolean isLabLinkEnabled() {
        Locale locale = Locale.getDefault();
        return locale != null && "zh".equals(locale.getLanguage())
                && PreferenceHelper.getBoolean(KEY_LAB_LINK, true);
    }

    /** The url with the current language as "lang" parameter (unless it already has one). */
    public static String buildUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (uri.getQueryParameter("lang") != null) {
            return url;
        }
        Locale locale = Locale.getDefault();
        String lang = locale == null ? "zh_CN" : locale.toString();
        return uri.buildUpon().appendQueryParameter("lang", lang).build().toString();
    }
}
