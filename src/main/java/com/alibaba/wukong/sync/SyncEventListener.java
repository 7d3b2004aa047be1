package com.alibaba.wukong.sync;

/**
 * Told when the server says local data is too far behind to sync item by item ("too long"); the
 * listener reloads its data in full and then acks.
 */
public interface SyncEventListener {

    void onTooLong2(SyncAck ack);
}
