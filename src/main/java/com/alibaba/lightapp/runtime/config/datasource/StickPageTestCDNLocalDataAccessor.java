/*
 * Keeps a domain white list both in memory and in per-user preferences under
 * STICK_PAGE_TEST_WHITE_DOMAIN_KEY, stored as a JSON string list through GsonProxy.
 * saveWhiteDomainList updates the memory copy first and then writes preferences.
 * getWhiteDomainListFromLocal serves the memory copy when it is non-empty, and otherwise parses
 * the preference value and caches the result. Callers share one instance obtained from
 * getInstance.
 */
package com.alibaba.lightapp.runtime.config.datasource;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.GsonProxy;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.lightapp.runtime.constant.RuntimeConstants;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StickPageTestCDNLocalDataAccessor implements StickPageTestLocalDataAccessor {

    private static StickPageTestCDNLocalDataAccessor instance = null;
    /**
     * Thread-safe list so readers can iterate while a save runs clear plus addAll; a reader may
     * briefly see it empty between those two calls.
     */
    private List<String> whiteDomainList = new CopyOnWriteArrayList<>();

    /**
     * Replaces the cache when given a non-null list. A null list keeps the earlier entries, and an
     * empty list clears them.
     */
    private void cacheWhiteDomainList(List<String> domainList) {

        if (whiteDomainList == null) {
            whiteDomainList = new CopyOnWriteArrayList<>();
        }

        if (domainList != null) {
            whiteDomainList.clear();
            whiteDomainList.addAll(domainList);
        }
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public synchronized static StickPageTestLocalDataAccessor getInstance() {
        if (instance == null) {
            instance = new StickPageTestCDNLocalDataAccessor();
        }
        return instance;
    }

    @Override
    public List<String> getWhiteDomainListFromLocal() {
        // 如果当前内存cache不为空, 则直接返回
        if (whiteDomainList != null && !whiteDomainList.isEmpty()) {
            // Returns the live cache, not a copy, so a caller sees later saves. An empty cache
            // falls through: after saving an empty list, a read parses the stored "[]" again and
            // returns an empty list.
            return whiteDomainList;
        }

        String domainListStr = PreferenceUtils.getUserString(RuntimeConstants.STICK_PAGE_TEST_WHITE_DOMAIN_KEY);
        if (TextUtils.isEmpty(domainListStr)) {
            // Nothing stored yet, or the stored string is empty, yields null rather than an empty
            // list.
            return null;
        }
        try {
            List<String> domainList = GsonProxy.fromJson(domainListStr, new TypeToken<List<String>>() {
            }.getType());
            // Gson gives null for a JSON "null" value; that result is returned without touching
            // the cache.
            if (domainList != null) {
                cacheWhiteDomainList(domainList);
            }
            return domainList;
        } catch (Exception e) {
            // Unparseable JSON is reported as null, like the empty-preference case.
            return null;
        }
    }

    @Override
    public void saveWhiteDomainList(List<String> list) {
        if (list == null) {
            return;
        }

        // The cache is updated before persisting, so reads in this process see the new list even
        // if the preference write throws.
        cacheWhiteDomainList(list);

        try {
            String domainListStr = GsonProxy.toJson(list, new TypeToken<List<String>>() {
            }.getType());
            PreferenceUtils.setUserString(RuntimeConstants.STICK_PAGE_TEST_WHITE_DOMAIN_KEY, domainListStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No-op: neither the memory cache nor the stored preference is removed.
     */
    @Override
    public void clean() {
        // 无需实现
    }

}
