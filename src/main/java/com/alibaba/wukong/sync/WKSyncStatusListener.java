/*
 * Callbacks that SyncStatusNotifier calls, one when a push arrives and one after its processing
 * ends.
 */
package com.alibaba.wukong.sync;

import androidx.annotation.NonNull;

import com.alibaba.wukong.WKListener;
import com.alibaba.wukong.auth.impl.SyncStatusEvent;

public interface WKSyncStatusListener extends WKListener {
    /**
     * 接收到push后的派发
     */
    void onSyncReceive(@NonNull SyncStatusEvent event);

    /**
     * 同步处理完成后的派发
     */
    void onSyncProcessed(@NonNull SyncStatusEvent event);
}
