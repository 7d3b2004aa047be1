package com.alibaba.lightapp.runtime.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Domains trusted by the web container. The list comes from the server and is kept on disk; while
 * there is none, or the kept one is older than a day, the container runs "downgraded" (only its
 * built-in rules) and the app fetches the list again (see SplashActivityContext).
 */
public class WhiteListManager {

    private static final String SP_NAME = "lightapp_white_list";
    private static final String KEY_DOMAINS = "domains";
    private static final String KEY_UPDATE_TIME = "update_time";
    private static final long MAX_AGE_MILLIS = 24L * 60 * 60 * 1000;

    private static volatile WhiteListManager sInstance;

    public static WhiteListManager getInstance() {
        if (sInstance == null) {
            synchronized (WhiteListManager.class) {
                if (sInstance == null) {
                    sInstance = new WhiteListManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * True when no fresh list from the server is kept.
     */
    public boolean isDowngrade() {
        SharedPreferences sp = prefs();
        if (sp == null) {
            return true;
        }
        long time = sp.getLong(KEY_UPDATE_TIME, 0L);
        if (time <= 0 || !sp.contains(KEY_DOMAINS)) {
            return true;
        }
        long age = System.currentTimeMillis() - time;
        return age < 0 || age > MAX_AGE_MILLIS;
    }

    /**
     * Keeps the list the server sent (domains are stored lower-case, blanks dropped).
     */
    public void updateWhiteList(List<String> domains) {
        SharedPreferences sp = prefs();
        if (sp == null || domains == null) {
            return;
        }
        Set<String> set = new HashSet<String>();
        for (String domain : domains) {
            if (!TextUtils.isEmpty(domain) && !TextUtils.isEmpty(domain.trim())) {
                set.add(domain.trim().toLowerCase(Locale.ROOT));
            }
        }
        sp.edit().putStringSet(KEY_DOMAINS, set).putLong(KEY_UPDATE_TIME, System.currentTimeMillis()).apply();
    }

    public List<String> getWhiteList() {
        SharedPreferences sp = prefs();
        if (sp == null) {
            return Collections.emptyList();
        }
        Set<String> set = sp.getStringSet(KEY_DOMAINS, null);
        return set == null ? Collections.<String>emptyList() : new ArrayList<String>(set);
    }

    /**
     * Whether the host is a listed domain or below one ("a.b.com" is under "b.com").
     */
    public boolean isInWhiteList(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        for (String domain : getWhiteList()) {
            if (h.equals(domain) || h.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    private static SharedPreferences prefs() {
        Context context = DingtalkBase.getInstance() != null ? DingtalkBase.getInstance().getApplication() : null;
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
