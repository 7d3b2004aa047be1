package unnamed;

/**
 * Gray (remote config) switches of the user screens, read from the cs_gray_function dictionary.
 */
public final class FeatureUtils {

    /** Gray key of the background import of external contacts. */
    public static final String KEY_BACKGROUND_IMPORT = "external_contact_background_import";

    private FeatureUtils() {
    }

    /** Whether the external contact settings offer the background (web console) import; off unless configured. */
    public static boolean isBackgroundImportEnabled() {
        return com.alibaba.android.dingtalk.permission.compat.util.rimet.FeatureUtils.isFeatureOpen(KEY_BACKGROUND_IMPORT, false);
    }
}
