package unnamed;

import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;

/**
 * Org settings kept for the signed-in user: whether searching orgs by name is hidden on the
 * join-team page (a user preference, set from the server's switch), and the org mail account
 * last set up.
 */
public class OrgHelper {

    static final String KEY_HIDE_ORG_SEARCH = "pref_key_hide_org_name_search";
    static final String KEY_ORG_MAIL_ACCOUNT = "pref_key_org_mail_account";

    private OrgHelper() {
    }

    public static boolean shouldHideOrgSearch(boolean defValue) {
        return PreferenceUtils.getUserBoolean(KEY_HIDE_ORG_SEARCH, defValue);
    }

    public static void setHideOrgSearch(boolean hide) {
        PreferenceUtils.setUserBoolean(KEY_HIDE_ORG_SEARCH, hide);
    }

    public static void saveOrgMailAccount(String address) {
        PreferenceUtils.setUserString(KEY_ORG_MAIL_ACCOUNT, address == null ? "" : address);
    }

    public static String getOrgMailAccount() {
        return PreferenceUtils.getUserString(KEY_ORG_MAIL_ACCOUNT, "");
    }
}
