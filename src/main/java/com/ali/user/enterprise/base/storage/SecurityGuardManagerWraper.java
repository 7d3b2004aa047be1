/*
 * Static helpers over two security SDK managers. getSecurityGuardManager returns the open-API
 * manager. store() reaches the other manager, whose static store yields app keys by index and
 * whose dynamic store holds the session history as one JSON array string. The helpers return null,
 * or do nothing, when no application context is available.
 */
package com.ali.user.enterprise.base.storage;

import android.content.Context;

import com.ali.user.enterprise.base.data.SessionModel;
import com.ali.user.enterprise.base.log.TLogAdapter;
import com.ali.user.enterprise.base.provider.DataProviderFactory;
import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.security.open.SecurityGuardManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全存储的封装：appkey 取自安全图片，历史登录态(最多 maxSessionSize 份，最新在前)加密存在安全存储里。
 */
public final class SecurityGuardManagerWraper {

    private static final String TAG = "login.SGWraper";
    /**
     * A single dynamic-store key holds the whole list, so every write replaces the full array.
     */
    private static final String KEY_SESSION_LIST = "enterprise_session_list";

    private SecurityGuardManagerWraper() {
    }

    private static Context context() {
        return DataProviderFactory.getApplicationContext();
    }

    public static SecurityGuardManager getSecurityGuardManager() {
        Context context = context();
        if (context == null) {
            return null;
        }
        try {
            return SecurityGuardManager.getInstance(context);
        } catch (Exception e) {
            // Initialization failures are logged and reported as null, so callers must null-check
            // the result.
            TLogAdapter.e(TAG, "security guard unavailable", e);
            return null;
        }
    }

    private static com.taobao.wireless.security.sdk.SecurityGuardManager store() {
        Context context = context();
        return context == null ? null : com.taobao.wireless.security.sdk.SecurityGuardManager.getInstance(context);
    }

    public static String getAppKey(int index) {
        com.taobao.wireless.security.sdk.SecurityGuardManager store = store();
        // Returns null when there is no context; the index selects an entry in the static data
        // store.
        return store == null ? null : store.getStaticDataStoreComp().getAppKeyByIndex(index);
    }

    /** The stored sessions, newest first; null when none were stored. */
    public static List<SessionModel> getSessionListFromFile() {
        com.taobao.wireless.security.sdk.SecurityGuardManager store = store();
        if (store == null) {
            return null;
        }
        String text = store.getDynamicDataStoreComp().getString(KEY_SESSION_LIST);
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            return JSON.parseArray(text, SessionModel.class);
        } catch (Exception e) {
            // A corrupt list is logged and read as no history; the next put then overwrites it
            // with a fresh list.
            TLogAdapter.e(TAG, "bad session list", e);
            return null;
        }
    }

    /** Puts the session first in the stored list, replacing an older one of the same user. */
    public static void putSessionModelToFile(SessionModel model) {
        com.taobao.wireless.security.sdk.SecurityGuardManager store = store();
        if (store == null || model == null) {
            return;
        }
        List<SessionModel> list = getSessionListFromFile();
        List<SessionModel> out = new ArrayList<>();
        out.add(model);
        if (list != null) {
            for (SessionModel m : list) {
                // Drops the entry whose userId equals the new one. Entries with a null userId are
                // always kept, and when model.userId is null nothing is dropped.
                if (m != null && (m.userId == null || !m.userId.equals(model.userId))) {
                    out.add(m);
                }
            }
        }
        // The cap comes from the data provider and defaults to 20 when none is registered.
        int max = DataProviderFactory.getDataProvider() == null ? 20
                : DataProviderFactory.getDataProvider().getMaxSessionSize();
        // At least one entry survives even when the cap is 0 or negative. Example: with cap 3 and
        // stored [A,B,C], a new D gives [D,A,B,C], trimmed to [D,A,B]; a new B instead gives
        // [B,A,C].
        while (out.size() > Math.max(1, max)) {
            out.remove(out.size() - 1);
        }
        store.getDynamicDataStoreComp().putString(KEY_SESSION_LIST, JSON.toJSONString(out));
    }

    public static void removeSessionModelFromFile(String userId) {
        com.taobao.wireless.security.sdk.SecurityGuardManager store = store();
        List<SessionModel> list = getSessionListFromFile();
        if (store == null || list == null) {
            return;
        }
        List<SessionModel> out = new ArrayList<>();
        for (SessionModel m : list) {
            // Entries with a null userId are never removed; if nothing matches, the same list is
            // written back.
            if (m != null && (m.userId == null || !m.userId.equals(userId))) {
                out.add(m);
            }
        }
        store.getDynamicDataStoreComp().putString(KEY_SESSION_LIST, JSON.toJSONString(out));
    }
}
