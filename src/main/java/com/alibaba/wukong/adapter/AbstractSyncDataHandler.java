/*
 * Base class for handlers that take a batch of typed sync data with its SyncAck, say whether their
 * data is packaged, and give a model Type for an index; a static helper maps a SyncType to a topic
 * string.
 */
package com.alibaba.wukong.adapter;

import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncType;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.lang.reflect.Type;
import java.util.List;

public abstract class AbstractSyncDataHandler<T> {

    /**
     * Maps SYNC_A to "synca" and SYNC_DEVICE to "syncDev"; any other value, null included, falls
     * through to "sync".
     */
    public static String getTopic(SyncType type) {
        if(AndroidInstantRuntime.support($ipChange,"3149")){
            return (String) $ipChange.ipc$dispatch("3149",new Object[]{type});
        }
        if (SyncType.SYNC_A == type) {
            return "synca";
        } else if (SyncType.SYNC_DEVICE == type) {
            return "syncDev";
        } else {
            return "sync";
        }
    }


    public abstract boolean isPackaged();

    public abstract void onReceived(List<T> datas, SyncAck ack);

    public abstract Type getModelType(int i);

    private static transient IpChange $ipChange;
}
