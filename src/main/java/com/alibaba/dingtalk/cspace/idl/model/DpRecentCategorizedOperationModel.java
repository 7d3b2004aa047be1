/*
 * Holds eight decoded values: category and group ids, groupName, an operator id and name, an
 * operation code, orgId and, under id 8, a list of DpDentryModel entries. decode stores one value
 * per call by @FieldId number and ignores ids outside 1 to 8.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class DpRecentCategorizedOperationModel implements Marshal {

    private static transient IpChange $ipChange;
    @FieldId(1)
    public Long categoryId;
    @FieldId(8)
    public List<DpDentryModel> fileList;
    @FieldId(2)
    public Long groupId;
    @FieldId(3)
    public String groupName;
    @FieldId(6)
    public Integer operation;
    @FieldId(4)
    public Long operatorId;
    @FieldId(5)
    public String operatorName;
    @FieldId(7)
    public Long orgId;

    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        // Route to an installed hot patch for this method, if any.
        boolean patched = AndroidInstantRuntime.support(ipChange, "57123");
        if (!patched) {
            // The cases run 1 to 8 in @FieldId order. For example, decode(6, Integer 2) sets
            // operation to 2 and returns, while decode(9, x) falls to default and leaves every
            // field unchanged.
            switch (i) {
                case 1:
                    this.categoryId = (Long) obj;
                    return;
                case 2:
                    this.groupId = (Long) obj;
                    return;
                case 3:
                    this.groupName = (String) obj;
                    return;
                case 4:
                    this.operatorId = (Long) obj;
                    return;
                case 5:
                    this.operatorName = (String) obj;
                    return;
                case 6:
                    this.operation = (Integer) obj;
                    return;
                case 7:
                    this.orgId = (Long) obj;
                    return;
                case 8:
                    // The raw List cast checks only the container. Each DpDentryModel in it
                    // arrives already decoded, and a wrong element type fails only when an element
                    // is read.
                    this.fileList = (List) obj;
                    return;
                default:
                    return;
            }
        } else {
            ipChange.ipc$dispatch("57123", new Object[]{this, Integer.valueOf(i), obj});
        }
    }
}
