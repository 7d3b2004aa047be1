package unnamed;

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
}
