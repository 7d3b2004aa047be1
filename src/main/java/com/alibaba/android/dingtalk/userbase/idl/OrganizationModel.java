/*
 * Summarizes an organization decoded from a tagged payload: ids, names, permissions, settings and
 * invite data across 25 fields. Two fields hold nested models: OrganiztionOAModel for tag 5 and
 * OrganizationSettingsModel for tag 12. decode casts and stores those objects as given and does
 * not decode them itself. Every other field is a boxed scalar or a string and stays null until its
 * tag arrives.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 组织简介接口
 */
public final class OrganizationModel implements Marshal {
    @FieldId(1)
    public Long      orgId;
    @FieldId(2)
    public String    orgName;
    @FieldId(3)
    public String    logoMediaId;
    @FieldId(4)
    public String    brief;
    /**
     * Set only by tag 5, to the object passed in; it is null when the payload carries no OA data.
     */
    @FieldId(5)
    public OrganiztionOAModel    orgOA;            ///* 绑定后的返回值, 详见org oa model *///
    @FieldId(6)
    public Integer   authLevel;                    ///* 参见Organization.AuthLevel定义 *///
    @FieldId(7)
    public Long      uid;
    @FieldId(8)
    public Boolean   mailOn;
    @FieldId(9)
    public Boolean   managePermission;
    @FieldId(10)
    public Boolean   leavePermission;                ///* 是否可以离开组织 *///
    @FieldId(11)
    public Long      spaceId;
    /**
     * Set only by tag 12. The settings object is stored as received, so its own flags were filled
     * before it reached this model.
     */
    @FieldId(12)
    public OrganizationSettingsModel organizationSettingsModel;        ///* org特殊配置,签证官相关 *///
    @FieldId(13)
    public Integer    industryCode;
    @FieldId(14)
    public String     industryDesc;
    @FieldId(15)
    public Boolean    showCrm;
    @FieldId(16)
    public String     inviteCode;
    @FieldId(17)
    public String     corpId;
    @FieldId(18)
    public String     region;
    @FieldId(19)
    public String     ext;                    ///* 组织扩展字段 *///
    @FieldId(20)
    public Integer    from;
    @FieldId(21)
    public Integer    rightsLevel;
    @FieldId(22)
    public String     fromId;
    @FieldId(23)
    public String     alertMsg;                ///* 在绑定小组的时候提示框中显示的文案 *///
    @FieldId(24)
    public String     tmpCode;                ///* 一般是邀请码 *///
    @FieldId(25)
    public Long     regionId;

    @Override
    public void decode(int tag, Object obj) {
        // When AndroidInstantRuntime.support accepts $ipChange for this key, ipc$dispatch receives
        // this instance, the tag and the value, and the switch is skipped.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "28500")) {
            change.ipc$dispatch("28500", new Object[]{OrganizationModel.this, tag, obj});
            return;
        }
        // Tags outside 1 to 25 are ignored. A value of the wrong type, such as a String for tag 1,
        // throws ClassCastException and leaves the field unchanged.
        switch (tag) {
            case 1:
                this.orgId = (Long) obj;
                break;
            case 2:
                this.orgName = (String) obj;
                break;
            case 3:
                this.logoMediaId = (String) obj;
                break;
            case 4:
                this.brief = (String) obj;
                break;
            case 5:
                // The cast requires an OrganiztionOAModel instance; any other object throws, and
                // null simply clears orgOA.
                this.orgOA = (OrganiztionOAModel) obj;
                break;
            case 6:
                this.authLevel = (Integer) obj;
                break;
            case 7:
                this.uid = (Long) obj;
                break;
            case 8:
                this.mailOn = (Boolean) obj;
                break;
            case 9:
                this.managePermission = (Boolean) obj;
                break;
            case 10:
                this.leavePermission = (Boolean) obj;
                break;
            case 11:
                this.spaceId = (Long) obj;
                break;
            case 12:
                // Same rule as tag 5: only an OrganizationSettingsModel or null is accepted.
                this.organizationSettingsModel = (OrganizationSettingsModel) obj;
                break;
            case 13:
                this.industryCode = (Integer) obj;
                break;
            case 14:
                this.industryDesc = (String) obj;
                break;
            case 15:
                this.showCrm = (Boolean) obj;
                break;
            case 16:
                this.inviteCode = (String) obj;
                break;
            case 17:
                this.corpId = (String) obj;
                break;
            case 18:
                this.region = (String) obj;
                break;
            case 19:
                this.ext = (String) obj;
                break;
            case 20:
                this.from = (Integer) obj;
                break;
            case 21:
                this.rightsLevel = (Integer) obj;
                break;
            case 22:
                this.fromId = (String) obj;
                break;
            case 23:
                this.alertMsg = (String) obj;
                break;
            case 24:
                this.tmpCode = (String) obj;
                break;
            case 25:
                // Tag 25 is the highest case, so a payload tag 26 would be silently dropped.
                this.regionId = ((Long) obj);
                break;

        }
    }


    /**
     * Static, so one value controls dispatch for decode on every instance.
     */
    private static transient IpChange $ipChange;
}
