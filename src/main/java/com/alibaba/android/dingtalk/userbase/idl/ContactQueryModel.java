/*
 * Describes a paged contact search: scope, follower staff ids, label ids, keyword, offset and
 * size, an exact organization name and a previous scene. decode sets each field from its field id.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class ContactQueryModel implements Marshal {
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * All numeric fields are boxed, so null marks a value that was never decoded, not zero.
     */
    @FieldId(value = 1)
    public Integer scope;
    @FieldId(value = 2)
    public List<String> followerStaffIds;
    @FieldId(value = 3)
    public List<Long> labelIds;
    @FieldId(value = 4)
    public String keyword;
    @FieldId(value = 5)
    public Integer offset;
    @FieldId(value = 6)
    public Integer size;
    @FieldId(value = 7)
    public String accurateOrgName;
    @FieldId(value = 8)
    public Integer prevScene;

    /**
     * Ids 1 to 8 follow declaration order. The two lists are cast without checking element types,
     * so a wrong element type only fails later, when an element is read as String or Long.
     */
    @Override
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "26245")) {
            switch (i) {
                case 1:
                    this.scope = (Integer) obj;
                    return;
                case 2:
                    this.followerStaffIds = (List) obj;
                    return;
                case 3:
                    this.labelIds = (List) obj;
                    return;
                case 4:
                    this.keyword = (String) obj;
                    return;
                case 5:
                    // offset and size are stored as given. No range check happens here, so
                    // negative or null values pass through.
                    this.offset = (Integer) obj;
                    return;
                case 6:
                    this.size = (Integer) obj;
                    return;
                case 7:
                    this.accurateOrgName = (String) obj;
                    return;
                case 8:
                    this.prevScene = (Integer) obj;
                    return;
                default:
                    return;
            }
        } else {
            ipChange.ipc$dispatch("26245", new Object[]{this, Integer.valueOf(i), obj});
        }
    }
}
