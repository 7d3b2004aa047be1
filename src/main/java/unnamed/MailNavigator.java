package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Where the mail screens lead: the settings of one account, the page that adds an account, and
 * whether folder lists may skip asking the server for message counts (they do when the service's
 * search filters give the counts instead).
 */
public final class MailNavigator {

    private static final String SETTINGS_ACTIVITY = "com.alibaba.alimei.mail.activity.CMailSettingsActivity";

    private MailNavigator() {
    }

    /** True when folder lists need not query the per-folder message counts first. */
    public static boolean skipFolderCountQuery() {
        return AccountHelper.isSearchFilterEnabled();
    }

    /** Opens the settings screen of the account. */
    public static void openAccountSetting(Context context, String accountName) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, SETTINGS_ACTIVITY);
        intent.putExtra("account_name", TextUtils.isEmpty(accountName) ? AccountHelper.getCurrentAccount() : accountName);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the page that signs in another mail account. */
    public static void openAddAccount(Context context) {
        AccountHelper.addAccount(context);
    }

    /** Opens the mailbox sign-in page with the account's server settings to change them. */
    public static void navigateToServerConfig(android.app.Activity activity, android.os.Bundle serverSettings, int requestCode) {
        activity.startActivityForResult(UrlRouter.buildIntent(AccountHelper.MAIL_LOGIN_URL, serverSettings, 0), requestCode);
    }

    /** After an account was signed out: the mail home, which shows the remaining accounts or the sign-in. */
    public static void navigateAfterLogout(android.app.Activity activity) {
        AccountHelper.openMailList(activity);
    }
}
