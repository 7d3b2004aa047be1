/*
 * Exposes every field of UserProfileObject through the NormalObjectAdapter interface under a
 * numeric id, so a generic codec can create, fill and read profiles. newInstance supplies an empty
 * profile, fillField writes one already decoded value into the field its id selects, and readField
 * returns the current value for an id. The ids run 0 to 48 in case-sensitive alphabetical order of
 * the field names, and both switches must keep exactly the same mapping, or a value written under
 * one id is read back under another. Each method first offers the call to the $ipChange hook and
 * runs its own body only when that hook declines it.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.obuf.android.normalobject.NormalObjectAdapter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no instance state, so one adapter can serve any number of profiles; fillField and
 * readField cast their Object argument to UserProfileObject and throw ClassCastException for any
 * other type.
 */
public class UserProfileObject$$Adapter implements NormalObjectAdapter {
    /**
     * Shared by all three methods: when AndroidInstantRuntime.support accepts this field together
     * with a method's key string, the call goes to ipc$dispatch with the receiver and arguments
     * packed into an Object array, and the local body does not run.
     */
    private static transient IpChange $ipChange;

    /**
     * Writes value into the one field that fid selects; there is no conversion, only a cast, so
     * the value must already have the field's declared type or its boxed form, or a
     * ClassCastException is thrown.
     */
    public void fillField(Object instance, int fid, Object value) {
        // fid is boxed with Integer.valueOf because the dispatch array holds only objects; the
        // return right after the dispatch keeps the switch from also running.
        if (AndroidInstantRuntime.support($ipChange,"35910")) {
            $ipChange.ipc$dispatch("35910",new Object[]{this,instance,Integer.valueOf(fid),value});
            return;
        }
        UserProfileObject object = (UserProfileObject) instance;
        // Ids outside 0 to 48, negatives included, fall to the empty default and leave the object
        // unchanged, with no error raised.
        switch (fid) {
            case 0:
                // activeTime is a primitive long, so the Long cast is unboxed and a null value
                // throws NullPointerException; the same holds for every primitive target (ver,
                // latestVer, uid, tag, status and the other int, long and boolean fields), while
                // isActive is a Boolean and accepts null.
                object.activeTime = (Long) value;
                break;
            case 1:
                object.alias = (String) value;
                break;
            case 2:
                object.aliasPinyin = (String) value;
                break;
            case 3:
                // Generic casts are unchecked: the element type of the list is not verified here,
                // so a list with other elements is stored as is and fails only when an element is
                // later used as an AuthOrgObject.
                object.authOrgs = (List<AuthOrgObject>) value;
                break;
            case 4:
                object.avatarMediaId = (String) value;
                break;
            case 5:
                object.bizOrgInfo = (AuthOrgObject) value;
                break;
            case 6:
                object.city = (String) value;
                break;
            case 7:
                object.dingTalkId = (String) value;
                break;
            case 8:
                object.dob = (Date) value;
                break;
            case 9:
                object.email = (String) value;
                break;
            case 10:
                object.extension = (String) value;
                break;
            case 11:
                // The map must be a HashMap or a subclass of it, because the field is declared as
                // HashMap rather than Map.
                object.extensionMap = (HashMap<String, String>) value;
                break;
            case 12:
                object.gender = (String) value;
                break;
            case 13:
                object.industry = (String) value;
                break;
            case 14:
                object.industryCode = (Integer) value;
                break;
            case 15:
                object.isActive = (Boolean) value;
                break;
            case 16:
                object.isActive2 = (Boolean) value;
                break;
            case 17:
                object.isDataComplete = (Boolean) value;
                break;
            case 18:
                object.isFriend = (Boolean) value;
                break;
            case 19:
                object.isMyLocalContact = (Boolean) value;
                break;
            case 20:
                object.isOrgUser = (Boolean) value;
                break;
            case 21:
                object.isXuexiActive = (Boolean) value;
                break;
            case 22:
                object.jobPosition = (String) value;
                break;
            case 23:
                object.labels = (List<String>) value;
                break;
            case 24:
                object.latestVer = (Long) value;
                break;
            case 25:
                // mUserTitleConfig gets id 25 because upper-case U sorts before lower-case o in
                // mobile; once set here, getUserTitleConfig returns this map instead of loading
                // one.
                object.mUserTitleConfig = (Map<String, UserProfileObject.UserTitleConfig>) value;
                break;
            case 26:
                object.mobile = (String) value;
                break;
            case 27:
                object.nick = (String) value;
                break;
            case 28:
                object.nickAlpha = (String) value;
                break;
            case 29:
                object.nickPinyin = (String) value;
                break;
            case 30:
                object.numberType = (Integer) value;
                break;
            case 31:
                object.orgEmail = (String) value;
                break;
            case 32:
                object.orgIdList = (List<Long>) value;
                break;
            case 33:
                object.orgInfo = (AuthOrgObject) value;
                break;
            case 34:
                object.orgInfoStr = (String) value;
                break;
            case 35:
                object.personStatus = (List<PersonStatusObject>) value;
                break;
            case 36:
                object.realName = (String) value;
                break;
            case 37:
                object.registerIdentity = (Integer) value;
                break;
            case 38:
                object.registerOrgId = (Long) value;
                break;
            case 39:
                object.registerOrgName = (String) value;
                break;
            case 40:
                object.settings = (UserProfileSettingsObject) value;
                break;
            case 41:
                object.stateCode = (String) value;
                break;
            case 42:
                object.status = (Integer) value;
                break;
            case 43:
                object.tag = (Long) value;
                break;
            case 44:
                object.uid = (Long) value;
                break;
            case 45:
                object.userType = (Integer) value;
                break;
            case 46:
                // ver is volatile, so this write is visible to other threads that read it, for
                // example through isStale.
                object.ver = (Integer) value;
                break;
            case 47:
                object.workMobile = (String) value;
                break;
            case 48:
                object.workMobileStateCode = (String) value;
                break;
            default:
        }
    }

    /**
     * The public constructor has an empty body, so the result starts with null references, zero
     * numbers and false flags, ready to be filled by fillField calls.
     */
    public Object newInstance() {
        if (AndroidInstantRuntime.support($ipChange,"35933")) {
            return $ipChange.ipc$dispatch("35933",new Object[]{this});
        }
        return new UserProfileObject();
    }

    /**
     * Returns the field that fid selects, using the same id table as fillField.
     */
    public Object readField(Object instance, int fid) {
        if (AndroidInstantRuntime.support($ipChange,"35953")) {
            return $ipChange.ipc$dispatch("35953",new Object[]{this,instance,Integer.valueOf(fid)});
        }
        UserProfileObject object = (UserProfileObject) instance;
        switch (fid) {
            case 0:
                // Primitive fields come back autoboxed, so for them the caller always gets a
                // non-null Long, Integer or Boolean, even if the field was never set.
                return object.activeTime;
            case 1:
                return object.alias;
            case 2:
                return object.aliasPinyin;
            case 3:
                return object.authOrgs;
            case 4:
                return object.avatarMediaId;
            case 5:
                return object.bizOrgInfo;
            case 6:
                return object.city;
            case 7:
                return object.dingTalkId;
            case 8:
                return object.dob;
            case 9:
                return object.email;
            case 10:
                return object.extension;
            case 11:
                return object.extensionMap;
            case 12:
                return object.gender;
            case 13:
                return object.industry;
            case 14:
                return object.industryCode;
            case 15:
                return object.isActive;
            case 16:
                return object.isActive2;
            case 17:
                return object.isDataComplete;
            case 18:
                return object.isFriend;
            case 19:
                return object.isMyLocalContact;
            case 20:
                return object.isOrgUser;
            case 21:
                return object.isXuexiActive;
            case 22:
                return object.jobPosition;
            case 23:
                return object.labels;
            case 24:
                return object.latestVer;
            case 25:
                return object.mUserTitleConfig;
            case 26:
                return object.mobile;
            case 27:
                return object.nick;
            case 28:
                return object.nickAlpha;
            case 29:
                return object.nickPinyin;
            case 30:
                return object.numberType;
            case 31:
                return object.orgEmail;
            case 32:
                return object.orgIdList;
            case 33:
                return object.orgInfo;
            case 34:
                return object.orgInfoStr;
            case 35:
                return object.personStatus;
            case 36:
                return object.realName;
            case 37:
                return object.registerIdentity;
            case 38:
                return object.registerOrgId;
            case 39:
                return object.registerOrgName;
            case 40:
                return object.settings;
            case 41:
                return object.stateCode;
            case 42:
                return object.status;
            case 43:
                return object.tag;
            case 44:
                return object.uid;
            case 45:
                return object.userType;
            case 46:
                return object.ver;
            case 47:
                return object.workMobile;
            case 48:
                return object.workMobileStateCode;
            default:
                // A null result for an unknown id looks the same as a reference field that holds
                // null.
                return null;
        }
    }
}
