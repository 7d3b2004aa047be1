/*
 * One page of application summaries: current index, page size, total count, the OrgApplyItemInfo
 * list and a flag for further pages. decode fills these for field ids 1 to 5 and ignores any other
 * id.
 */
package com.alibaba.android.user.xuexi.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public class OrgApplyListStatusResultModel implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public Integer curIndex;

    @FieldId(2)
    public Integer pageSize;

    @FieldId(3)
    public Integer total;

    @FieldId(4)
    public List<OrgApplyItemInfo> applyList;

    @FieldId(5)
    public Boolean hasMore;

    public void decode(int fieldId, Object value) {
        IpChange ipcSwitcher = $ipChange;
        if (AndroidInstantRuntime.support(ipcSwitcher, "80897")) {
            ipcSwitcher.ipc$dispatch("80897", new Object[]{this, fieldId, value});
        } else if (fieldId == 1) {
            this.curIndex = (Integer) value;
        } else if (fieldId == 2) {
            this.pageSize = (Integer) value;
        } else if (fieldId == 3) {
            this.total = (Integer) value;
        } else if (fieldId == 4) {
            // Stored through an unchecked raw List cast, so element types are only checked when
            // elements are read as OrgApplyItemInfo.
            this.applyList = (List) value;
        } else if (fieldId == 5) {
            this.hasMore = (Boolean) value;
        }
    }
}
