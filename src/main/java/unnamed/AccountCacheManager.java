package unnamed;

import com.alibaba.alimei.framework.AlimeiFramework;
import com.alibaba.alimei.framework.auth.AlimeiAuthStore;
import com.alibaba.alimei.framework.model.UserAccountModel;

/**
 * Keeps the account cache of the SDK's auth store in step after a mailbox is stored: the cached
 * model of that address is dropped and read again from the account table.
 */
public final class AccountCacheManager {

    private static final AccountCacheManager INSTANCE = new AccountCacheManager();

    private AccountCacheManager() {
    }

    public static AccountCacheManager getInstance() {
        return INSTANCE;
    }

    public void put(UserAccountModel account) {
        if (account == null || account.accountName == null) {
            return;
        }
        AlimeiAuthStore store = AlimeiFramework.getAuthStore();
        if (store == null) {
            return;
        }
        store.deleteAccountFromCache(account.accountName);
        store.loadUserAccount(account.accountName);
    }
}
