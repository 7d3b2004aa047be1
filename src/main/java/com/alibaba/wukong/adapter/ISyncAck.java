/*
 * Callback contract for recording a sync acknowledgement and then reporting its success, or its
 * failure with a message.
 */
package com.alibaba.wukong.adapter;

import com.alibaba.wukong.sync.SyncAck;

public interface ISyncAck {

    public void addSyncAck(SyncAck ack);

    public void failed(SyncAck ack, String msg);

    public void success(SyncAck ack);
}
