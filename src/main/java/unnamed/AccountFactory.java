package unnamed;

import android.content.Context;

import com.alibaba.alimei.emailcommon.Account;

import java.util.ArrayList;
import java.util.List;

/**
 * The mail engine's accounts of this process: the engine works on one account object at a time,
 * made once and reused by every later check and sync.
 */
public final class AccountFactory {

    private static AccountFactory instance;

    private final List<Account> accounts = new ArrayList<>();

    private AccountFactory() {
    }

    public static synchronized AccountFactory getInstance(Context context) {
        if (instance == null) {
            instance = new AccountFactory();
        }
        return instance;
    }

    public synchronized Account[] getAccounts() {
        return accounts.toArray(new Account[0]);
    }

    /** Makes a new account and keeps it. */
    public synchronized Account newAccount() {
        Account account = new Account();
        accounts.add(account);
        return account;
    }

    public synchronized void deleteAccount(Account account) {
        accounts.remove(account);
    }
}
