package unnamed;

import android.text.TextUtils;
import android.util.Patterns;

import com.alibaba.android.dingtalkbase.DingtalkBase;

/**
 * The signed-in account as text, for keys and caches that must change with the account.
 */
public final class AccountUtils {

    private AccountUtils() {
    }

    /** The signed-in user's uid in decimal, "0" before sign-in. */
    public static String getCurrentUid() {
        return String.valueOf(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid());
    }

    /** True when the name is empty or is no mail address, so no mail account can have it. */
    public static boolean isInvalidAccount(String accountName) {
        return TextUtils.isEmpty(accountName) || !Patterns.EMAIL_ADDRESS.matcher(accountName.trim()).matches();
    }

    public static boolean isValidAccount(String accountName) {
        return !isInvalidAccount(accountName);
    }

    /** True for the mail SDK's default account, the one the other accounts back up. */
    public static boolean isMainAccount(String accountName) {
        if (TextUtils.isEmpty(accountName)) {
            return false;
        }
        return accountName.equalsIgnoreCase(AccountProvider.getInstance().getDefaultAccountName());
    }

    /**
     * True for an account of another provider (signed in over IMAP/SMTP), which has no aliases or
     * bound sender accounts at the mail service.
     */
    public static boolean isSpecialAccount(String accountName) {
        return AccountUtils2.getInstance().isCommonAccount(accountName);
    }
}
