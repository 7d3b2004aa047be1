/*
 * Describes one space: id, modification time, space and total capacity and usage, an extension
 * map, owning org, conversation id and space type. It also holds a list of CSpaceEamAclActionModel
 * actions, a url and a name. decode sets one of the 13 fields per call by tag, unless the static
 * $ipChange hook takes the call.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.alibaba.dingtalk.cspace.idl.model.spaceacl.CSpaceEamAclActionModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;
import java.util.Map;

public final class CSpaceSpaceModel implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public Long id;

    @FieldId(2)
    public Long modifiedTime;

    /**
     * Capacity and usage values are stored as sent, and no relation between them is checked, such
     * as used not exceeding capacity.
     */
    @FieldId(3)
    public Long spaceCapacity;

    @FieldId(4)
    public Long spaceUsed;

    @FieldId(5)
    public Long totalCapacity;

    @FieldId(6)
    public Long totalUsed;

    @FieldId(7)
    public Map<String, String> extension;

    @FieldId(8)
    public Long orgId;

    @FieldId(9)
    public String convId;

    @FieldId(10)
    public String spaceType;

    @FieldId(11)
    public List<CSpaceEamAclActionModel> actions;

    @FieldId(12)
    public String url;

    @FieldId(13)
    public String name;

    @Override
    public void decode(int tag, Object object) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "57001")) {
            change.ipc$dispatch("57001", new Object[]{this, tag, object});
            return;
        }
        // No default branch: tags outside 1 to 13 are ignored and earlier values stay in place.
        switch (tag) {
            case 1:
                id = (Long) object;
                break;

            case 2:
                modifiedTime = (Long) object;
                break;

            case 3:
                spaceCapacity = (Long) object;
                break;

            case 4:
                spaceUsed = (Long) object;
                break;

            case 5:
                totalCapacity = (Long) object;
                break;

            case 6:
                totalUsed = (Long) object;
                break;

            case 7:
                // Raw Map cast, so entry types are not checked against Map<String, String>.
                extension = (Map) object;
                break;
            case 8:
                orgId = (Long) object;
                break;
            case 9:
                convId = (String) object;
                break;
            case 10:
                spaceType = (String) object;
                break;
            case 11:
                actions = (List<CSpaceEamAclActionModel>) object;
                break;
            case 12:
                url = (String) object;
                break;
            case 13:
                name = (String) object;
                break;
        }
    }
}
