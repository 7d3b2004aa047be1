/*
 * Generic single-method callback that hands back a typed response.
 */
package com.alibaba.android.uc.service.dataservice.feeds.playlist.service;

public interface STPlayListDataCallback<T> {
    void onDataCallback(T response);
}
