package unnamed;

import com.alibaba.alimei.framework.AlimeiFramework;
import com.alibaba.alimei.framework.ConfigSwitchDelegate;

/**
 * Feature switches of the mail client, read from the framework's config switch delegate (the
 * server's grey-release settings) with a default when no delegate is set or it fails, plus two
 * flags the signature screens store on the device.
 */
public final class RichTextSupport {

    private static final String PREF_SIGNATURE_ORG_FLAG = "pref_key_mail_signature_org_flag";
    private static final String PREF_SIGNATURE_GUIDE_STATUS = "pref_key_mail_signature_guide_status";

    private RichTextSupport() {
    }

    private static boolean feature(String name, boolean defaultValue) {
        ConfigSwitchDelegate delegate = AlimeiFramework.getConfigSwitchDelegate();
        if (delegate == null) {
            return defaultValue;
        }
        try {
            return delegate.isFeatureOpen(name, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /** Rich-text (html) compose and signatures. */
    public static boolean isEnabled() {
        return feature("mail_rich_text", true);
    }

    /** The org-mail services (bind by QR code, org portal) are offered. */
    public static boolean isSupported() {
        return feature("mail_org_portal", true);
    }

    /** Mail bodies are fetched in the background for newly arrived mails. */
    public static boolean isAutoDownloadEnabled() {
        return feature("mail_auto_download_detail", true);
    }

    /** The subscription square replaces the older subscription settings. */
    public static boolean isSubscribeSquareEnabled() {
        return feature("mail_subscribe_square", true);
    }

    /** Push settings per folder are offered. */
    public static boolean isFolderPushSupported() {
        return feature("mail_folder_push", true);
    }

    /** A mail written from a chat can go as an IM mail. */
    public static boolean isImMailEnabled() {
        return feature("mail_im_mail", false);
    }

    /** The mail detail web view may draw with hardware layers. */
    public static boolean isHardwareAccelerated() {
        return feature("mail_detail_hardware_accelerated", true);
    }

    /** Set to "1" once a corporate signature was opened. */
    public static void setFlag(String value) {
        PreferenceHelper.putString(PREF_SIGNATURE_ORG_FLAG, value);
    }

    public static String getFlag() {
        return PreferenceHelper.getString(PREF_SIGNATURE_ORG_FLAG, "");
    }

    /** Set to "1" once the signature guide was gone through. */
    public static void setStatus(String value) {
        PreferenceHelper.putString(PREF_SIGNATURE_GUIDE_STATUS, value);
    }

    public static String getStatus() {
        return PreferenceHelper.getString(PREF_SIGNATURE_GUIDE_STATUS, "");
    }
}
