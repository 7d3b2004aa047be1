/*
 * Carries the result of syncFavorites and updateFavorites: success, syncKey, paging values,
 * forceFullSync, total and the list of FavoriteModelV2 items. It shares the syncKey and loadMoreId
 * field names with SyncRequestModel.
 */
package com.alibaba.dingtalk.cspacebase.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class FavoriteResultModel implements Marshal {

    private static transient IpChange $ipChange;
    @FieldId(5)
    public Boolean forceFullSync;
    @FieldId(8)
    public Boolean hasMore;
    @FieldId(1)
    public Boolean isSuccess;
    @FieldId(7)
    public List<FavoriteModelV2> items;
    @FieldId(4)
    public String loadMoreId;
    /**
     * more at id 3 and hasMore at id 8 are separate Booleans, and decode sets each only from its
     * own id.
     */
    @FieldId(3)
    public Boolean more;
    @FieldId(2)
    public String syncKey;
    @FieldId(6)
    public Integer total;

    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4031")) {
            ipChange.ipc$dispatch("4031", new Object[]{this, new Integer(i), obj});
            return;
        }
        switch (i) {
            case 1:
                this.isSuccess = (Boolean) obj;
                return;
            case 2:
                this.syncKey = (String) obj;
                return;
            case 3:
                this.more = (Boolean) obj;
                return;
            case 4:
                this.loadMoreId = (String) obj;
                return;
            case 5:
                this.forceFullSync = (Boolean) obj;
                return;
            case 6:
                this.total = (Integer) obj;
                return;
            case 7:
                this.items = (List) obj;
                return;
            case 8:
                this.hasMore = (Boolean) obj;
                return;
            default:
                return;
        }
    }
}
