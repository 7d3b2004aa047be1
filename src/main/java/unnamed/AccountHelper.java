package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.alibaba.alimei.framework.AlimeiFramework;
import com.alibaba.alimei.framework.ConfigSwitchDelegate;
import com.alibaba.alimei.framework.account.AccountApi;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.sdk.model.FolderModel;

/**
 * State of the mail screens: the mail account in use (the SDK's default account, switched with
 * switchAccount), the folder shown, connectivity and the switches of account-dependent features.
 */
public final class AccountHelper {

    /** Route of the mail settings page. */
    public static String settingsUrl = "/mail/settings.html";

    /** When the user was last prompted to bind a mail account (ms). */
    public static long lastPromptTime;

    private static volatile String sCurrentAccount;

    private static volatile FolderModel sCurrentFolder;

    private AccountHelper() {
    }

    private static AccountApi accountApi() {
        try {
            return AlimeiFramework.getAccountApi();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Address of the mail account in use: the one switched to, else the SDK's default account.
     */
    public static String getCurrentAccount() {
        String account = sCurrentAccount;
        if (!TextUtils.isEmpty(account)) {
            return account;
        }
        AccountApi api = accountApi();
        return api == null ? null : api.getDefaultAccountName();
    }

    public static String getCurrentAccountName() {
        return getCurrentAccount();
    }

    public static String getCurrentEmail() {
        return getCurrentAccount();
    }

    /** Route of the page that signs in a mail account. */
    public static final String MAIL_LOGIN_URL = "dingtalk://qr.dingtalk.com/page/mail_login.html";

    /** Opens the page that signs in another mail account. */
    public static void addAccount(Context context) {
        UrlRouter.openUrl(context, MAIL_LOGIN_URL, (Object) null);
    }

    public static void openAddAccount(Context context) {
        addAccount(context);
    }

    /** The signed-in user's current organisation id as text, null when the user has none. */
    public static String getCurrentOrgId() {
        long orgId = AccountManager.getInstance().getOrgId();
        return orgId > 0 ? String.valueOf(orgId) : null;
    }

    public static UserAccountModel getCurrentUserAccount() {
        String account = getCurrentAccount();
        if (TextUtils.isEmpty(account)) {
            return null;
        }
        return AccountStore.getInstance().getAccount(account);
    }

    /**
     * Makes accountName the account in use; the folder shown is reset.
     */
    public static void switchAccount(String accountName) {
        if (TextUtils.isEmpty(accountName)) {
            return;
        }
        if (!TextUtils.equals(accountName, sCurrentAccount)) {
            sCurrentFolder = null;
        }
        sCurrentAccount = accountName;
    }

    public static void clearCurrentAccount() {
        sCurrentAccount = null;
        sCurrentFolder = null;
    }

    public static FolderModel getCurrentFolder() {
        return sCurrentFolder;
    }

    public static void setCurrentFolder(FolderModel folder) {
        sCurrentFolder = folder;
    }

    public static boolean isOnline() {
        Context context = AlimeiFramework.getAppContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the account in use is one of the mail service's own accounts (type 0 or 1, logged
     * in with a service token), not an IMAP account of another provider.
     */
    public static boolean isAlimailAccount() {
        UserAccountModel account = getCurrentUserAccount();
        return account != null && (account.accountType == 0 || account.accountType == 1);
    }

    /** Attachments can be saved to the drive only from the service's own accounts. */
    public static boolean isSpaceAttachmentSupported() {
        return isAlimailAccount();
    }

    /** Unread/star/attachment filters of the mail list need the service's search. */
    public static boolean isSearchFilterEnabled() {
        ConfigSwitchDelegate delegate = AlimeiFramework.getConfigSwitchDelegate();
        boolean switchOn = true;
        if (delegate != null) {
            try {
                switchOn = delegate.isFeatureOpen("mail_search_filter");
            } catch (RuntimeException e) {
                switchOn = true;
            }
        }
        return switchOn && isAlimailAccount();
    }
}
