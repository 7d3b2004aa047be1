/*
 * Maps each field of UserProfileExtensionObject, including those it inherits, to a fixed integer
 * index so that a generic object codec can create the object, set its fields and read them back
 * without reflection. newInstance supplies an empty target, fillField writes one decoded value per
 * index, and readField returns the value stored under an index. The two switch tables must agree
 * index for index, because a value read at some index is expected to be written back through the
 * same index. Indices follow the ASCII order of the field names, which is why the "m"-prefixed
 * fields at 27 to 29 come before mobile at 30.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.obuf.android.normalobject.NormalObjectAdapter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserProfileExtensionObject$$Adapter implements NormalObjectAdapter {
    /**
     * Holds the hook checked at the top of each method. When AndroidInstantRuntime.support reports
     * it active for that method's key, the call and its arguments go to $ipChange.ipc$dispatch and
     * the body below is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * Casts obj to UserProfileExtensionObject and value to the exact type of the field at idx. A
     * value of another type throws ClassCastException, and an idx outside 0 to 57 matches no case
     * and leaves the object unchanged.
     */
    public void fillField(Object obj, int idx, Object value) {
        // With the hook active, the arguments are packed into an Object array with idx boxed, and
        // the method returns before it touches obj.
        if (AndroidInstantRuntime.support($ipChange,"35654")) {
            $ipChange.ipc$dispatch("35654", new Object[]{this,obj,Integer.valueOf(idx),value});
            return;
        }
        UserProfileExtensionObject target = (UserProfileExtensionObject) obj;
        switch (idx) {
            // Index 0 expects a Long. For example, fillField(profile, 0, 5L) sets activeTime to 5,
            // and readField(profile, 0) then returns 5L.
            case 0:
                target.activeTime = ((Long) value);
                break;
            case 1:
                target.alias = ((String) value);
                break;
            case 2:
                target.aliasPinyin = ((String) value);
                break;
            // List fields are cast to the raw List type, so the element types are not checked
            // here; a wrong element type shows up only when the list's elements are used.
            case 3:
                target.authOrgs = ((List) value);
                break;
            case 4:
                target.avatarMediaId = ((String) value);
                break;
            case 5:
                target.bizOrgInfo = ((AuthOrgObject) value);
                break;
            case 6:
                target.city = ((String) value);
                break;
            case 7:
                target.crmContacts = ((List) value);
                break;
            case 8:
                target.dingTalkId = ((String) value);
                break;
            // Index 9 takes a java.util.Date, the only date-typed entry in the table.
            case 9:
                target.dob = ((Date) value);
                break;
            case 10:
                target.email = ((String) value);
                break;
            case 11:
                target.extension = ((String) value);
                break;
            // Index 12 must be a HashMap itself, not just any Map, so a TreeMap here throws
            // ClassCastException; index 29 accepts any Map.
            case 12:
                target.extensionMap = ((HashMap) value);
                break;
            case 13:
                target.friendRequestObject = ((FriendRequestObject) value);
                break;
            case 14:
                target.gender = ((String) value);
                break;
            case 15:
                target.industry = ((String) value);
                break;
            case 16:
                target.industryCode = ((Integer) value);
                break;
            case 17:
                target.isActive = ((Boolean) value);
                break;
            case 18:
                target.isActive2 = ((Boolean) value);
                break;
            case 19:
                target.isDataComplete = ((Boolean) value);
                break;
            case 20:
                target.isFriend = ((Boolean) value);
                break;
            case 21:
                target.isMyLocalContact = ((Boolean) value);
                break;
            case 22:
                target.isOrgUser = ((Boolean) value);
                break;
            case 23:
                target.isXuexiActive = ((Boolean) value);
                break;
            case 24:
                target.jobPosition = ((String) value);
                break;
            case 25:
                target.labels = ((List) value);
                break;
            case 26:
                target.latestVer = ((Long) value);
                break;
            // Indices 27 and 28 target primitive boolean fields declared in
            // UserProfileExtensionObject, so a null value throws NullPointerException during
            // unboxing instead of clearing the flag.
            case 27:
                target.mAllowChangeDingTalkId = ((Boolean) value);
                break;
            case 28:
                target.mIsEmailBind = ((Boolean) value);
                break;
            case 29:
                target.mUserTitleConfig = ((Map) value);
                break;
            case 30:
                target.mobile = ((String) value);
                break;
            case 31:
                target.nick = ((String) value);
                break;
            case 32:
                target.nickAlpha = ((String) value);
                break;
            case 33:
                target.nickPinyin = ((String) value);
                break;
            case 34:
                target.numberType = ((Integer) value);
                break;
            case 35:
                target.orgEmail = ((String) value);
                break;
            case 36:
                target.orgEmployees = ((List) value);
                break;
            case 37:
                target.orgIdList = ((List) value);
                break;
            case 38:
                target.orgInfo = ((AuthOrgObject) value);
                break;
            case 39:
                target.orgInfoStr = ((String) value);
                break;
            // Index 40 is also a primitive boolean in UserProfileExtensionObject, so it needs a
            // non-null Boolean.
            case 40:
                target.partial = ((Boolean) value);
                break;
            case 41:
                target.personStatus = ((List) value);
                break;
            case 42:
                target.realName = ((String) value);
                break;
            case 43:
                target.registerIdentity = ((Integer) value);
                break;
            case 44:
                target.registerOrgId = ((Long) value);
                break;
            case 45:
                target.registerOrgName = ((String) value);
                break;
            case 46:
                target.relationObject = ((OrgRelationObject) value);
                break;
            case 47:
                target.settings = ((UserProfileSettingsObject) value);
                break;
            case 48:
                target.stateCode = ((String) value);
                break;
            case 49:
                target.status = ((Integer) value);
                break;
            case 50:
                target.tag = ((Long) value);
                break;
            case 51:
                target.uid = ((Long) value);
                break;
            // Indices 52 and 53 hold the overage and permission objects that
            // UserProfileExtensionObject.fromIDLModel fills in and writeToParcel serializes.
            case 52:
                target.userOverageObject = ((UserOverageObject) value);
                break;
            case 53:
                target.userPermissionObject = ((UserPermissionObject) value);
                break;
            case 54:
                target.userType = ((Integer) value);
                break;
            case 55:
                target.ver = ((Integer) value);
                break;
            case 56:
                target.workMobile = ((String) value);
                break;
            // Index 57 is the last entry, and any field added to the mapping needs matching cases
            // here and in readField.
            case 57:
                target.workMobileStateCode = ((String) value);
                break;
        }
    }

    /**
     * Returns an instance built with the public no-argument constructor, so the fields declared in
     * UserProfileExtensionObject start as null or false until fillField sets them.
     */
    public Object newInstance() {
      if(AndroidInstantRuntime.support($ipChange,"35688")) {
          return $ipChange.ipc$dispatch("35688", new Object[]{this});
      }
        return new UserProfileExtensionObject();
    }

    /**
     * Returns the field at idx, boxing primitive fields such as mAllowChangeDingTalkId into
     * Boolean. An idx outside 0 to 57 falls through to null, which looks the same as a field that
     * is set to null.
     */
    public Object readField(Object obj, int idx) {
        if (AndroidInstantRuntime.support($ipChange,"35700")) {
            return $ipChange.ipc$dispatch("35700", new Object[]{this,obj,Integer.valueOf(idx)});
        }
        UserProfileExtensionObject target = (UserProfileExtensionObject) obj;
        switch (idx) {
            // Each case mirrors the fillField case with the same number, so calling
            // fillField(copy, i, readField(original, i)) for each i from 0 to 57 copies every
            // mapped field.
            case 0:
                return target.activeTime;
            case 1:
                return target.alias;
            case 2:
                return target.aliasPinyin;
            case 3:
                return target.authOrgs;
            case 4:
                return target.avatarMediaId;
            case 5:
                return target.bizOrgInfo;
            case 6:
                return target.city;
            case 7:
                return target.crmContacts;
            case 8:
                return target.dingTalkId;
            case 9:
                return target.dob;
            case 10:
                return target.email;
            case 11:
                return target.extension;
            case 12:
                return target.extensionMap;
            case 13:
                return target.friendRequestObject;
            case 14:
                return target.gender;
            case 15:
                return target.industry;
            case 16:
                return target.industryCode;
            case 17:
                return target.isActive;
            case 18:
                return target.isActive2;
            case 19:
                return target.isDataComplete;
            case 20:
                return target.isFriend;
            case 21:
                return target.isMyLocalContact;
            case 22:
                return target.isOrgUser;
            case 23:
                return target.isXuexiActive;
            case 24:
                return target.jobPosition;
            case 25:
                return target.labels;
            case 26:
                return target.latestVer;
            case 27:
                return target.mAllowChangeDingTalkId;
            case 28:
                return target.mIsEmailBind;
            case 29:
                return target.mUserTitleConfig;
            case 30:
                return target.mobile;
            case 31:
                return target.nick;
            case 32:
                return target.nickAlpha;
            case 33:
                return target.nickPinyin;
            case 34:
                return target.numberType;
            case 35:
                return target.orgEmail;
            case 36:
                return target.orgEmployees;
            case 37:
                return target.orgIdList;
            case 38:
                return target.orgInfo;
            case 39:
                return target.orgInfoStr;
            case 40:
                return target.partial;
            case 41:
                return target.personStatus;
            case 42:
                return target.realName;
            case 43:
                return target.registerIdentity;
            case 44:
                return target.registerOrgId;
            case 45:
                return target.registerOrgName;
            case 46:
                return target.relationObject;
            case 47:
                return target.settings;
            case 48:
                return target.stateCode;
            case 49:
                return target.status;
            case 50:
                return target.tag;
            case 51:
                return target.uid;
            case 52:
                return target.userOverageObject;
            case 53:
                return target.userPermissionObject;
            case 54:
                return target.userType;
            case 55:
                return target.ver;
            case 56:
                return target.workMobile;
            case 57:
                return target.workMobileStateCode;
        }
        // Reached only for an index that no case handles.
        return null;
    }
}
