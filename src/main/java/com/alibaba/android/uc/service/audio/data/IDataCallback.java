/*
 * Generic callback receiving one result, plus a Sync or ASync flag type.
 */
package com.alibaba.android.uc.service.audio.data;

public interface IDataCallback<T> {

    void onResult(T data);

    enum SyncType {
        Sync,

        ASync
    }
}
