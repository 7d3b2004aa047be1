/*
 * Fetches a teleconference setting asynchronously from a string argument and delivers a string
 * result to a Callback.
 */
package com.alibaba.android.teleconf.operation;

import com.alibaba.wukong.Callback;

public interface ITeleConfSetting<T> {
    void asyncGetTeleConfSetting(String str, Callback<String> callback);
}
