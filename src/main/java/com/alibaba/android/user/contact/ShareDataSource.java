/*
 * Keeps shared objects in a static CacheMap behind string keys. The key constants name a
 * selected-user list and a selection-result list, which callers store and read back across the
 * process.
 */
package com.alibaba.android.user.contact;

import com.alibaba.android.user.contact.utils.CacheMap;

public class ShareDataSource {

    /** 选中用户列表的key */
    public static final String KEY_SHARE_DATA_SELECT_USERS = "selectUserList";

    /** 选人结果列表的key */
    public static final String KEY_SHARE_DATA_SELECT_USERS_RESULT = "selectUserListResult";

    /**
     * Taken once, when the class loads, from CacheMap.getDefault().
     */
    private static CacheMap<String, Object> cache = CacheMap.getDefault();

    public static boolean containsKey(String key) {
        return cache.containsKey(key);
    }

    public static Object getAndRemove(String key) {
        return cache.get(key);
    }

    public static void put(String key, Object cacheData) {
        cache.put(key, cacheData);
    }
}
