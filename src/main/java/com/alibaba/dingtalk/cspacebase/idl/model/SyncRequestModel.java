/*
 * Builds the request for syncFavorites: syncKey, dataScope, windowSize, loadMoreId and a nested
 * SyncQueryModel. decode assigns each field by its FieldId number.
 */
package com.alibaba.dingtalk.cspacebase.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class SyncRequestModel implements Marshal {

    private static transient IpChange $ipChange;
    /**
     * dataScope and windowSize are boxed Integers, so either can be left null.
     */
    @FieldId(2)
    public Integer dataScope;
    @FieldId(4)
    public String loadMoreId;
    @FieldId(1)
    public String syncKey;
    @FieldId(5)
    public SyncQueryModel syncQueryModel;
    @FieldId(3)
    public Integer windowSize;

    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4236")) {
            ipChange.ipc$dispatch("4236", new Object[]{this, new Integer(i), obj});
            return;
        }
        switch (i) {
            case 1:
                this.syncKey = (String) obj;
                return;
            case 2:
                this.dataScope = (Integer) obj;
                return;
            case 3:
                this.windowSize = (Integer) obj;
                return;
            case 4:
                this.loadMoreId = (String) obj;
                return;
            case 5:
                this.syncQueryModel = (SyncQueryModel) obj;
                return;
            default:
                return;
        }
    }
}
