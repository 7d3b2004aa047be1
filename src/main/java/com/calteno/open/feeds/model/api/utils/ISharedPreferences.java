/*
 * Key-value storage that the feed data layer reads and writes through. Each of boolean, int, long
 * and String has a getter that takes a default and a matching setter.
 */
package com.calteno.open.feeds.model.api.utils;

/**
 * 信息流数据层使用的键值存储，由接入方实现
 */
public interface ISharedPreferences {

    boolean getBoolean(String key, boolean defaultValue);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    String getString(String key, String defaultValue);

    void setBoolean(String key, boolean value);

    void setInt(String key, int value);

    void setLong(String key, long value);

    void setString(String key, String value);
}
