/*
 * Single-method callback that receives a batch of typed sync data together with its
 * acknowledgement.
 */
package com.alibaba.wukong.adapter;

import com.alibaba.wukong.sync.SyncAck;

import java.util.List;

public interface ISyncDataHandler<T> {

    public void onReceived(List<T> datas, SyncAck ack);
}
