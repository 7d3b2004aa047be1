/*
 * Describes one batch of pushed sync data: sequence bounds, timestamps, highest pts values, a
 * more-data flag and the list of SyncDataModel records, each set by decode under the catalog equal
 * to its FieldId, 1 through 8.
 */
package com.alibaba.wukong.idl.sync.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class SyncPushPackageModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public Long startSeq;
    @FieldId(2)
    public Long endSeq;
    @FieldId(3)
    public Long timestamp;
    @FieldId(4)
    public Long maxPts;
    @FieldId(5)
    public Boolean hasMore;
    /**
     * Decode fills this from a raw List cast, so it does not check element types; an element that
     * is not a SyncDataModel fails only when it is read as one.
     */
    @FieldId(6)
    public List<SyncDataModel> data;
    @FieldId(7)
    public Long maxHighPts;
    @FieldId(8)
    public Long minCreateTime;

    @Override
    public void decode(int catalog, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"18243")) {
            ipChange.ipc$dispatch("18243",new Object[]{this,catalog,value});
            return;
        }
        switch (catalog) {
            case 1:
                this.startSeq = (Long) value;
                break;
            case 2:
                this.endSeq = (Long) value;
                break;
            case 3:
                this.timestamp = (Long) value;
                break;
            case 4:
                this.maxPts = (Long) value;
                break;
            // hasMore is a Boolean object, so it stays null until catalog 5 arrives, and unboxing
            // it before then throws NullPointerException.
            case 5:
                this.hasMore = (Boolean) value;
                break;
            case 6:
                this.data = (List) value;
                break;
            case 7:
                this.maxHighPts = (Long) value;
                break;
            case 8:
                this.minCreateTime = (Long) value;
                break;
        }
    }
}
