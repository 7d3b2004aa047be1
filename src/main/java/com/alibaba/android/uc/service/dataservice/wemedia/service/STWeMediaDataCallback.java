/*
 * One-method callback through which a data query hands back its result of type T.
 */
package com.alibaba.android.uc.service.dataservice.wemedia.service;

public interface STWeMediaDataCallback<T> {
    void onDataCallback(T data);
}
