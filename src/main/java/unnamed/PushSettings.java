package unnamed;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Whether new-mail notifications are on for an account, stored per account on the device (on
 * until the user turns them off) and cached in memory; clearCache makes the next reads go to
 * the stored values again.
 */
public final class PushSettings {

    private static final String PREF_PREFIX = "pref_key_mail_push_enabled_";
    private static final Map<String, Boolean> sCache = new HashMap<String, Boolean>();

    private PushSettings() {
    }

    private static String key(String accountName) {
        return PREF_PREFIX + accountName.trim().toLowerCase();
    }

    public static synchronized boolean isPushEnabled(String accountName) {
        if (TextUtils.isEmpty(accountName)) {
            return false;
        }
        String key = key(accountName);
        Boolean cached = sCache.get(key);
        if (cached == null) {
            cached = PreferenceHelper.getBoolean(key, true);
            sCache.put(key, cached);
        }
        return cached;
    }

    public static synchronized void setPushEnabled(String accountName, boolean enabled) {
        if (TextUtils.isEmpty(accountName)) {
            return;
        }
        String key = key(accountName);
        PreferenceHelper.putBoolean(key, enabled);
        sCache.put(key, enabled);
    }

    public static synchronized void clearCache() {
        sCache.clear();
    }
}
