/*
 * Holds one page of results: a list of Long ids plus pageIndex, pageSize, totalCount and a hasMore
 * flag. decode assigns one field per call from its @FieldId number, and ids other than 1 to 5
 * change nothing.
 */
package com.alibaba.android.livestream.rpc.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public class ListLiveMemberInfoRspModel extends BaseModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public List<Long> list;

    @FieldId(2)
    public Integer pageIndex;

    @FieldId(3)
    public Integer pageSize;

    @FieldId(4)
    public Integer totalCount;

    @FieldId(5)
    public Boolean hasMore;

    @Override
    public void decode(int i, Object o) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26437")) {
            ipChange.ipc$dispatch("26437", new Object[]{this, new Integer(i), o});
            return;
        }
        if (i == 1) {
            // Raw List cast: elements are not checked to be Long here, so a wrong element type
            // only surfaces later, when an element is read.
            this.list = (List) o;
        } else if (i == 2) {
            this.pageIndex = (Integer) o;
        } else if (i == 3) {
            this.pageSize = (Integer) o;
        } else if (i == 4) {
            this.totalCount = (Integer) o;
        } else if (i == 5) {
            this.hasMore = (Boolean) o;
        }
    }
}
