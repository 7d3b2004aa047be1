/*
 * Declares a store of JSON user configuration by key, with read, replace-on-insert and delete.
 */
package com.alibaba.android.user.datasource;

public interface UserConfigDataDao {

    int deleteUserConfig(String key);

    String getUserConfigByKey(String key);

    int insertOrReplaceUserConfigJson(String key, String jsonStr);

}
