/*
 * Wraps a page of OrgNodeItemModel nodes with paging data (totalCount, offset, size, hasMore,
 * nextCursor), plus orgId, permission, a logMap string and an OrgUnionModel. decode maps ids 1 to
 * 10 to the field with the same @FieldId and ignores all other ids. OrgManageInfoModel receives a
 * whole instance of this class as its nodelist.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class OrgNodeItemModelList implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(10)
    public OrgUnionModel orgUnionModel;
    @FieldId(9)
    public String logMap;
    /**
     * nextCursor and offset are separate Integer fields filled by ids 8 and 3; decode assigns
     * whichever arrive and never derives one from the other.
     */
    @FieldId(8)
    public Integer nextCursor;
    @FieldId(7)
    public OrgPermissionModel permission;
    @FieldId(6)
    public Boolean hasMore;
    @FieldId(5)
    public Long orgId;
    @FieldId(4)
    public Integer size;
    @FieldId(3)
    public Integer offset;
    @FieldId(2)
    public Integer totalCount;
    /**
     * Filled by a raw List cast in decode, so wrong element types show up only when the nodes are
     * read.
     */
    @FieldId(1)
    public List<OrgNodeItemModel> values;

    @Override
    public void decode(int i, Object obj) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "28334")) {
            change.ipc$dispatch("28334", new Object[]{this, i, obj});
            return;
        }
        // Example: decode(4, 20) sets size to 20, while decode(5, 20) would throw
        // ClassCastException because orgId expects a Long.
        switch (i) {
            case 1:
                this.values = (List) obj;
                break;
            case 2:
                this.totalCount = (Integer) obj;
                break;
            case 3:
                this.offset = (Integer) obj;
                break;
            case 4:
                this.size = (Integer) obj;
                break;
            case 5:
                this.orgId = (Long) obj;
                break;
            case 6:
                this.hasMore = (Boolean) obj;
                break;
            case 7:
                this.permission = (OrgPermissionModel) obj;
                break;
            case 8:
                this.nextCursor = (Integer) obj;
                break;
            case 9:
                this.logMap = (String) obj;
                break;
            case 10:
                this.orgUnionModel = (OrgUnionModel) obj;
                break;
            default:
                break;
        }
    }
}
