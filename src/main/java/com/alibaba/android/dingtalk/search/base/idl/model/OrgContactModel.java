/*
 * Holds one organization contact as it arrives in a search response, with every field boxed so
 * that an absent value stays null. Fields are filled one at a time through decode, which receives
 * a numeric field id and an already decoded value; the ids match the FieldId annotations.
 * OrgContactObject.fromIdl later reads these fields and turns them into primitives and plain
 * objects, so the two classes must agree on which field sits at which id.
 */
package com.alibaba.android.dingtalk.search.base.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * 组织联系人
 */
public final class OrgContactModel implements Marshal {
    /**
     * Static hook read at the start of decode; when AndroidInstantRuntime.support reports that it
     * handles this method's key, the id and value go to ipc$dispatch and none of the switch runs.
     */
    private static transient IpChange $ipChange;

    public OrgContactModel() {
    }

    @FieldId(1)
    public Long uid;

    @FieldId(2)
    public Boolean hasSubordinate;

    @FieldId(3)
    public Long orgId;

    @FieldId(4)
    public String orgName;

    @FieldId(5)
    public String orgUserName;

    /**
     * Raw list of department models; OrgContactObject.fromIdl hands it to
     * SearchDeptObject.fromIdlList, which drops null entries and gives null for a null or empty
     * list.
     */
    @FieldId(6)
    public List<SearchDeptModel> depts;

    @FieldId(7)
    public String orgStaffId;

    @FieldId(8)
    public String nick;

    @FieldId(9)
    public String orgNickName;

    @FieldId(10)
    public Boolean isActive;

    @FieldId(11)
    public Integer ver;

    @FieldId(12)
    public Boolean isDataComplete;

    @FieldId(13)
    public String name;

    @FieldId(14)
    public Integer type;

    @FieldId(15)
    public String hitField;

    @FieldId(16)
    public String avatarMediaId;

    @FieldId(17)
    public Double score;

    @FieldId(18)
    public Long timeStamp;

    @FieldId(19)
    public String extension;

    @FieldId(20)
    public String callBackMode;

    @FieldId(21)
    public String orgEmail;

    @FieldId(22)
    public Double believable;

    @FieldId(23)
    public String explain;

    @FieldId(24)
    public String title;

    @FieldId(25)
    public String mobile;

    @FieldId(26)
    public Integer empStatus;

    @Override
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6710")) {
            ipChange.ipc$dispatch("6710", new Object[]{this, Integer.valueOf(i), obj});
            return;
        }
        // Each case casts obj to the declared type of the field with the matching FieldId, so a
        // value of another type throws ClassCastException. The List cast in case 6 is unchecked,
        // so wrong element types only surface when the list is read. Ids with no case, such as 0
        // or 27, fall to default and leave every field unchanged, so a payload carrying extra
        // fields still decodes.
        switch (i) {
            case 1:
                this.uid = (Long) obj;
                return;
            case 2:
                this.hasSubordinate = (Boolean) obj;
                return;
            case 3:
                this.orgId = (Long) obj;
                return;
            case 4:
                this.orgName = (String) obj;
                return;
            case 5:
                this.orgUserName = (String) obj;
                return;
            case 6:
                this.depts = (List) obj;
                return;
            case 7:
                this.orgStaffId = (String) obj;
                return;
            case 8:
                this.nick = (String) obj;
                return;
            case 9:
                this.orgNickName = (String) obj;
                return;
            case 10:
                this.isActive = (Boolean) obj;
                return;
            case 11:
                this.ver = (Integer) obj;
                return;
            case 12:
                this.isDataComplete = (Boolean) obj;
                return;
            case 13:
                this.name = (String) obj;
                return;
            case 14:
                this.type = (Integer) obj;
                return;
            case 15:
                this.hitField = (String) obj;
                return;
            case 16:
                this.avatarMediaId = (String) obj;
                return;
            case 17:
                this.score = (Double) obj;
                return;
            case 18:
                this.timeStamp = (Long) obj;
                return;
            case 19:
                this.extension = (String) obj;
                return;
            case 20:
                this.callBackMode = (String) obj;
                return;
            case 21:
                this.orgEmail = (String) obj;
                return;
            case 22:
                this.believable = (Double) obj;
                return;
            case 23:
                this.explain = (String) obj;
                return;
            case 24:
                this.title = (String) obj;
                return;
            case 25:
                this.mobile = (String) obj;
                return;
            case 26:
                this.empStatus = (Integer) obj;
                return;
            default:
                return;
        }
    }
}
