/*
 * Holds one user's profile as public nullable fields, each tagged with a @FieldId number from 1 to
 * 38. decode fills the object one field at a time: each call hands over a field number and an
 * already-built value, and the matching case casts and stores it. No field depends on another, so
 * calls may come in any order, and a field that is never decoded stays null. Nested values reuse
 * other models in this package: AuthOrgModel for organization entries and UserProfileSettingsModel
 * for settings.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Date;
import java.util.List;

/**
 * The model of user profile.
 */
public final class UserProfileModel implements Marshal {
    /** The id of the user. */
    @FieldId(1) public Long uid;

    /** User's nick. */
    @FieldId(2) public String nick;

    /** PinYin of user's nick. */
    @FieldId(3) public String nickPinyin;

    /** Gender of the user. */
    @FieldId(4) public String gender;

    /** The user's avatar. */
    @FieldId(5) public String avatarMediaId;

    /** The date of birth. */
    @FieldId(6) public Date dob;

    /** City the user lives in. */
    @FieldId(7) public String city;

    /** The state code of user's mobile. */
    @FieldId(8) public String stateCode;

    /** The user's mobile number. */
    @FieldId(9) public String mobile;

    /** Set if the user is active. */
    @FieldId(10) public Boolean isActive;

    /** Version of the profile, which can be used to judge whether the profile is dirty. */
    @FieldId(11) public Integer ver;

    /** labels of the user */
    @FieldId(12) public List<String> labels;

    /** Set to true if the user's data is complete. */
    @FieldId(13) public Boolean isDataComplete;

    /** True if user is a member of an organization. */
    @FieldId(14) public Boolean isOrgUser;

    /** User's name */
    @FieldId(15) public String name;

    /** Type of user. */
    @FieldId(16) public Integer type;

    /** phone extension */
    @FieldId(17) public String extension;

    /** ding talk id */
    @FieldId(18) public String dingTalkId;

    /** mail of the user */
    @FieldId(19) public String email;

    /** authenticated organizations, maybe null */
    @FieldId(20) public List<AuthOrgModel> authOrgs;

    /** last active time; maybe null */
    @FieldId(21) public Long activeTime;

    /**
     * From field 22 on there are no doc comments, but each field is still set only by the decode
     * case with the same number, so a new field needs both the annotation and a matching case.
     */
    @FieldId(22) public Integer status;

    @FieldId(23) public String orgEmail;

    @FieldId(24) public Integer industryCode;

    @FieldId(25) public String industry;

    @FieldId(26) public Integer numberType;

    @FieldId(27) public String workMobileStateCode;

    @FieldId(28) public String workMobile;

    /**
     * Same AuthOrgModel type as the entries of authOrgs and as businessCardOrgInfo; decode stores
     * the reference it is given rather than building a new object.
     */
    @FieldId(29) public AuthOrgModel orgInfo;

    /**
     * decode casts this list without checking its elements, so a list holding other types fails
     * only later, when an element is read as a Long.
     */
    @FieldId(30) public List<Long> orgIdList;

    /**
     * Nested model whose own decode fills showOrgToAll and xuexiRegister; case 31 here stores it
     * whole.
     */
    @FieldId(31) public UserProfileSettingsModel settings;

    /**
     * 用户任职岗位
     */
    @FieldId(32) public String jobPosition;

    /**
     * 用户的orgInfo字符串
     */
    @FieldId(33) public String orgInfoStr;

    /**
     * 名片组织信息
     */
    @FieldId(34) public AuthOrgModel businessCardOrgInfo;

    /**
     * 用户注册时组织名称
     */
    @FieldId(35) public String registerOrgName;

    /**
     * 用户注册时组织id
     */
    @FieldId(36) public Long registerOrgId;

    /**
     * 注册身份
     */
    @FieldId(37) public Integer registerIdentity;

    /**
     * 学习一期用户标识
     */
    @FieldId(38) public Boolean isXuexiActive;

    @Override public void decode(int index, Object value) {
        switch (index) {
            case 1:
                // uid, activeTime (case 21) and registerOrgId (case 36) must arrive as Long; an
                // Integer box fails the cast.
                uid = (Long)value;
                break;
            case 2:
                nick = (String)value;
                break;
            case 3:
                nickPinyin = (String)value;
                break;
            case 4:
                gender = (String)value;
                break;
            case 5:
                avatarMediaId = (String)value;
                break;
            case 6:
                // The value must already be a java.util.Date, because no parsing of strings or
                // numbers happens here.
                dob = (Date)value;
                break;
            case 7:
                city = (String)value;
                break;
            case 8:
                stateCode = (String)value;
                break;
            case 9:
                mobile = (String)value;
                break;
            case 10:
                isActive = (Boolean)value;
                break;
            case 11:
                ver = (Integer)value;
                break;
            case 12:
                // This is an unchecked generic cast: only the List type is checked now, not
                // whether each element is a String.
                labels = (List<String>)value;
                break;
            case 13:
                isDataComplete = (Boolean)value;
                break;
            case 14:
                isOrgUser = (Boolean)value;
                break;
            case 15:
                name = (String)value;
                break;
            case 16:
                type = (Integer)value;
                break;
            case 17:
                extension = (String)value;
                break;
            case 18:
                dingTalkId = (String)value;
                break;
            case 19:
                email = (String)value;
                break;
            case 20:
                authOrgs = (List<AuthOrgModel>)value;
                break;
            case 21:
                activeTime = (Long)value;
                break;
            case 22:
                status = (Integer)value;
                break;
            case 23:
                orgEmail = (String)value;
                break;
            case 24:
                industryCode = (Integer)value;
                break;
            case 25:
                industry = (String)value;
                break;
            case 26:
                numberType = (Integer)value;
                break;
            case 27:
                workMobileStateCode = (String)value;
                break;
            case 28:
                workMobile = (String)value;
                break;
            case 29:
                // Cases 29 and 34 both take an AuthOrgModel, so if their numbers were swapped the
                // data would land in the wrong field without any error.
                orgInfo = (AuthOrgModel)value;
                break;
            case 30:
                orgIdList = (List<Long>)value;
                break;
            case 31:
                settings = (UserProfileSettingsModel)value;
                break;
            case 32:
                jobPosition = (String)value;
                break;
            case 33:
                orgInfoStr = (String)value;
                break;
            case 34:
                businessCardOrgInfo = (AuthOrgModel)value;
                break;
            case 35:
                registerOrgName = (String)value;
                break;
            case 36:
                registerOrgId = (Long)value;
                break;
            case 37:
                registerIdentity = (Integer)value;
                break;
            case 38:
                isXuexiActive = (Boolean)value;
                break;
        }
    }
}
