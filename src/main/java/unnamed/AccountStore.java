package unnamed;

import com.alibaba.alimei.framework.AlimeiFramework;
import com.alibaba.alimei.framework.auth.AlimeiAuthStore;
import com.alibaba.alimei.framework.model.UserAccountModel;

/**
 * The mail accounts known to the SDK, as the mail code reads them: a view over the framework's
 * AlimeiAuthStore (accounts cached after the first load from almfwork.db).
 */
public final class AccountStore {

    private static final AccountStore INSTANCE = new AccountStore();

    private AccountStore() {
    }

    public static AccountStore getInstance() {
        return INSTANCE;
    }

    private static AlimeiAuthStore store() {
        return AlimeiFramework.getAuthStore();
    }

    /**
     * The account of that address, or null when it is not logged in (or the SDK is not started).
     */
    public UserAccountModel getAccount(String accountName) {
        AlimeiAuthStore store = store();
        if (store == null || accountName == null) {
            return null;
        }
        return store.loadUserAccount(accountName);
    }

    public UserAccountModel getUserAccount(String accountName) {
        return getAccount(accountName);
    }

    public UserAccountModel getDefaultAccount() {
        AlimeiAuthStore store = store();
        return store == null ? null : store.getDefaultAccount();
    }

    public void deleteAccountFromCache(String accountName) {
        AlimeiAuthStore store = store();
        if (store != null && accountName != null) {
            store.deleteAccountFromCache(accountName);
        }
    }
}
