/*
 * Declares a store of JSON strings by key, with delete, replace-on-insert, clearing by domain and
 * item lengths per domain.
 */
package com.alibaba.android.user.datasource;

import java.util.Map;

public interface JsonContentDataDao {

    String KEY_LAST_LOGIN_USER_INFO = "key_last_login_user_info";

    int delete(String key);

    int clearDomainItems(String key);

    Map<String, Integer> getDomainItemsLength(String domain);

    String getJsonContentByKey(String key);

    int insertOrReplaceJson(String key, String jsonStr);
}
