package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Background mail sync of the signed-in accounts: whether it runs at all (enabled), which
 * accounts are left out of it, and the listeners that hear when a sync round ends or fails.
 * The choices are kept in the app's preferences.
 */
public final class AccountSyncManager {

    /** Hears the end of each sync round. */
    public interface SyncListener {
        void onSynced();

        void onSyncFailed();
    }

    private static final String PREF_NAME = "mail_account_sync";
    private static final String KEY_ENABLED = "sync_enabled";
    private static final String KEY_DISABLED_ACCOUNTS = "sync_disabled_accounts";

    private static volatile AccountSyncManager sInstance;

    private final Context context;
    private final List<SyncListener> listeners = new CopyOnWriteArrayList<SyncListener>();

    /** True while background sync runs for the accounts. */
    public boolean enabled;

    private AccountSyncManager(Context context) {
        this.context = context;
        this.enabled = context == null || prefs().getBoolean(KEY_ENABLED, true);
    }

    public static AccountSyncManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AccountSyncManager.class) {
                if (sInstance == null) {
                    sInstance = new AccountSyncManager(context == null ? null : context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private android.content.SharedPreferences prefs() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (context != null) {
            prefs().edit().putBoolean(KEY_ENABLED, enabled).apply();
        }
    }

    /** True when sync runs and the account is not left out of it. */
    public boolean isEnabled(String accountName) {
        if (!enabled) {
            return false;
        }
        if (TextUtils.isEmpty(accountName) || context == null) {
            return true;
        }
        Set<String> disabled = prefs().getStringSet(KEY_DISABLED_ACCOUNTS, null);
        return disabled == null || !disabled.contains(accountName.toLowerCase(java.util.Locale.ROOT));
    }

    public void setEnabled(String accountName, boolean accountEnabled) {
        if (TextUtils.isEmpty(accountName) || context == null) {
            return;
        }
        Set<String> disabled = new HashSet<String>(prefs().getStringSet(KEY_DISABLED_ACCOUNTS, new HashSet<String>()));
        String key = accountName.toLowerCase(java.util.Locale.ROOT);
        if (accountEnabled) {
            disabled.remove(key);
        } else {
            disabled.add(key);
        }
        prefs().edit().putStringSet(KEY_DISABLED_ACCOUNTS, disabled).apply();
    }

    public void addListener(SyncListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SyncListener listener) {
        listeners.remove(listener);
    }

}
