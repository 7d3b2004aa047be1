package unnamed;

import android.text.TextUtils;

import com.alibaba.alimei.framework.model.UserAccountModel;

import java.util.Locale;

/**
 * Small checks on mail accounts for the mail screens: the provider of an address and whether an
 * account is one of the mail service's own.
 */
public final class MailUtil {

    private static final String[] QQ_DOMAINS = {"@qq.com", "@vip.qq.com", "@foxmail.com"};

    private MailUtil() {
    }

    /** True for addresses of the QQ mail service, which signs in through its web page. */
    public static boolean isQqMail(String address) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        String lower = address.trim().toLowerCase(Locale.US);
        for (String domain : QQ_DOMAINS) {
            if (lower.endsWith(domain)) {
                return true;
            }
        }
        return false;
    }

    /** True when the signed-in account is one of the mail service's own (not IMAP/POP/Exchange). */
    public static boolean isAlimeiAccount(String accountName) {
        if (TextUtils.isEmpty(accountName)) {
            return false;
        }
        UserAccountModel account = AccountStore.getInstance().getAccount(accountName);
        return account != null && !account.isCommonAccount();
    }

    /** The service's own accounts keep their sender list (aliases) in the local contact store. */
    public static boolean needLoadLocal(String accountName) {
        return isAlimeiAccount(accountName);
    }

    /** Forgets the account and folder the mail screens showed (after a sign-out). */
    public static void resetState() {
        AccountHelper.clearCurrentAccount();
    }
}
