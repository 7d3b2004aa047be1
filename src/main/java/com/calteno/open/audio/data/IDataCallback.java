/*
 * Callback that receives one value of type T; SyncType names a sync and an async mode.
 */
package com.calteno.open.audio.data;

public interface IDataCallback<T> {
    public enum SyncType {
        Sync,
        ASync
    }

    void onCallback(T data);

}
