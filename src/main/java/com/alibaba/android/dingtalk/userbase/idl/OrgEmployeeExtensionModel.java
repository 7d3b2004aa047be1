/*
 * Carries extended data for one organization employee, filled by a decoder that calls decode with
 * a field number and an already-built value. Fields are declared in a different order from their
 * @FieldId numbers, so decode maps by number, not position: ids 1 to 23 each reach exactly one
 * field, and anything else is dropped. Nested values such as orgEmployeeModel, orgDetail or
 * another OrgEmployeeExtensionModel in follower must already be decoded objects of those types
 * when passed in.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Date;
import java.util.List;

public final class OrgEmployeeExtensionModel implements Marshal {
    /**
     * Static and shared by every instance; decode consults it first and, when the runtime accepts
     * it, hands the whole call over.
     */
    private static transient IpChange $ipChange;
    @FieldId(12)
    public OrgEmpSettingModel empSettingModel;
    @FieldId(3)
    public Date employDate;
    @FieldId(2)
    public String extNumber;
    @FieldId(16)
    public FollowRecordsBriefModel followRecordsBrief;
    /**
     * Same type as the enclosing class, so an extension record can nest another one through this
     * field.
     */
    @FieldId(13)
    public OrgEmployeeExtensionModel follower;
    @FieldId(18)
    public Boolean inviteChannel;
    @FieldId(21)
    public Boolean inviteHrm;
    @FieldId(10)
    public Boolean isAdmin;
    @FieldId(5)
    public Boolean isOrgAuth;
    @FieldId(8)
    public OrganizationModel orgDetail;
    @FieldId(1)
    public OrgEmployeeModel orgEmployeeModel;
    @FieldId(6)
    public List<OrgExtPropertyModel> orgExtPropertyList;
    @FieldId(11)
    public Integer orgLevel;
    @FieldId(7)
    public List<OrgNodeItemModel> orgNodeItemList;
    @FieldId(4)
    public String orgWorkAddress;
    @FieldId(14)
    public OrgEmpPermissionModel permission;
    @FieldId(17)
    public String remark;
    @FieldId(9)
    public Long spaceId;

    @FieldId(15)
    public String bizCardMediaId;

    @FieldId(19)
    public Boolean sendActiveMessage;

    @FieldId(20)
    public String alertMsg;

    @FieldId(22)
    public Boolean sendFriendRequest;

    @FieldId(23)
    public String friendRequestRemark;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange change = $ipChange;
        // When support reports this method's key as handled, the call goes to ipc$dispatch with
        // this, the id and the value, and returns before any field is written.
        if (AndroidInstantRuntime.support(change, "27906")) {
            change.ipc$dispatch("27906", new Object[]{this, fieldId, value});
            return;
        }
        // Each case casts the value to the field's declared type, so a value of another type
        // throws ClassCastException, while null is accepted and clears the field. A repeated id
        // simply overwrites the earlier value.
        switch (fieldId) {
            case 1:
                orgEmployeeModel = (OrgEmployeeModel) value;
                break;
            case 2:
                extNumber = (String) value;
                break;
            case 3:
                employDate = (Date) value;
                break;
            case 4:
                orgWorkAddress = (String) value;
                break;
            case 5:
                isOrgAuth = (Boolean) value;
                break;
            case 6:
                // Raw List cast: element types are not checked here, so a list holding items that
                // are not OrgExtPropertyModel fails only later, when an element is read as one.
                orgExtPropertyList = (List) value;
                break;
            case 7:
                orgNodeItemList = (List) value;
                break;
            case 8:
                orgDetail = (OrganizationModel) value;
                break;
            case 9:
                spaceId = (Long) value;
                break;
            case 10:
                isAdmin = (Boolean) value;
                break;
            case 11:
                orgLevel = (Integer) value;
                break;
            case 12:
                empSettingModel = (OrgEmpSettingModel) value;
                break;
            case 13:
                follower = (OrgEmployeeExtensionModel) value;
                break;
            case 14:
                permission = (OrgEmpPermissionModel) value;
                break;
            case 15:
                bizCardMediaId = (String) value;
                break;
            case 16:
                followRecordsBrief = (FollowRecordsBriefModel) value;
                break;
            case 17:
                remark = (String) value;
                break;
            case 18:
                inviteChannel = (Boolean) value;
                break;
            case 19:
                sendActiveMessage = (Boolean) value;
                break;
            case 20:
                alertMsg = (String) value;
                break;
            case 21:
                inviteHrm = (Boolean) value;
                break;
            case 22:
                sendFriendRequest = (Boolean) value;
                break;
            case 23:
                friendRequestRemark = (String) value;
                break;
            default:
                break;
        }
    }
}
