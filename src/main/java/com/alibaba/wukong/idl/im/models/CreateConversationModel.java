/*
 * Holds the parameters used to create a conversation: member ids and roles, title, icon, extension
 * map, type, limits, parent id and node type, flags, and a uuid. decode assigns each field from
 * its @FieldId number. The numbering jumps from 15 to 20, so numbers 16 to 19 match no field and
 * are ignored like any other unknown number.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;
import java.util.Map;

public final class CreateConversationModel implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public List<Long> openIds;
    @FieldId(2)
    public String title;
    @FieldId(3)
    public String icon;
    @FieldId(4)
    public Map<String, String> extension;
    @FieldId(5)
    public Long tag;
    @FieldId(6)
    public Integer type;
    @FieldId(7)
    public Integer memberLimit;
    @FieldId(8)
    public Integer superGroup;
    @FieldId(9)
    public String parentId;
    @FieldId(10)
    public Integer nodeType;
    @FieldId(11)
    public Integer active;
    @FieldId(12)
    public List<RoleModel> members;
    @FieldId(13)
    public Integer unique;
    @FieldId(14)
    public Integer showHistoryType;
    @FieldId(15)
    public IconOptionModel iconOption;
    /**
     * This field is number 20 rather than 16, and decode has a case for 20 to match it.
     */
    @FieldId(20)
    public String uuid;

    @Override
    public void decode(int index, Object value) {
        IpChange change = CreateConversationModel.$ipChange;
        // When support is true, the call is forwarded with this, index and value, and no field is
        // set here.
        if (AndroidInstantRuntime.support(change, "3121")) {
            change.ipc$dispatch("3121", new Object[] {this, index, value});
            return;
        }
        switch (index) {
            case 1:
                // The list casts for fields 1 and 12 are unchecked, so wrong element types are
                // only found when the lists are read.
                openIds = (List<Long>) value;
                break;
            case 2:
                title = (String) value;
                break;
            case 3:
                icon = (String) value;
                break;
            case 4:
                extension = (Map<String, String>) value;
                break;
            case 5:
                tag = (Long) value;
                break;
            case 6:
                type = (Integer) value;
                break;
            case 7:
                memberLimit = (Integer) value;
                break;
            case 8:
                superGroup = (Integer) value;
                break;
            case 9:
                parentId = (String) value;
                break;
            case 10:
                nodeType = (Integer) value;
                break;
            case 11:
                active = (Integer) value;
                break;
            case 12:
                members = (List<RoleModel>) value;
                break;
            case 13:
                unique = (Integer) value;
                break;
            case 14:
                showHistoryType = (Integer) value;
                break;
            case 15:
                iconOption = (IconOptionModel) value;
                break;
            // decode(20, "x") sets uuid, but decode(16, "x") falls through to default and changes
            // nothing.
            case 20:
                uuid = (String) value;
                break;
            // Unknown numbers, including 16 to 19, are dropped without error.
            default:
                break;
        }
    }
}
