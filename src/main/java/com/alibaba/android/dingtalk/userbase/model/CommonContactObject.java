/*
 * Carries a contact summary through Android Parcels and unifies several sources into one shape: a
 * local address-book entry, an organisation employee, a user identity and a user profile. Each
 * from* factory copies only the fields its source provides, leaves the rest at defaults, and
 * returns null for null input. writeToParcel and the Parcel constructor must handle the same 23
 * values in the same order and with the same types, because a Parcel holds no field names. The
 * platform rebuilds instances through CREATOR.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class CommonContactObject implements Parcelable {
    private static transient IpChange $ipChange;
    /**
     * Android looks up this static field by name to unparcel instances. createFromParcel delegates
     * to the protected constructor, so any change in read order belongs there.
     */
    public static final Creator<CommonContactObject> CREATOR = new Creator<CommonContactObject>() {
        // A separate hook slot belonging to the anonymous CREATOR class, independent of the outer
        // class's $ipChange.
        private static transient IpChange $ipChange;

        @Override
        public CommonContactObject createFromParcel(Parcel source) {
            if (AndroidInstantRuntime.support($ipChange, "30529")) {
                return (CommonContactObject) $ipChange.ipc$dispatch("30529", new Object[]{this, source});
            }
            return new CommonContactObject(source);
        }

        @Override
        public CommonContactObject[] newArray(int size) {
            if (AndroidInstantRuntime.support($ipChange, "30547")) {
                return (CommonContactObject[]) $ipChange.ipc$dispatch("30547", new Object[]{this, Integer.valueOf(size)});
            }
            // Returns an array of the requested size whose elements are all null.
            return new CommonContactObject[size];
        }
    };
    public String alias;
    public String aliasPinyin;
    public String avatarMediaId;
    public String contactType;
    public long count;
    public String dingTalkId;
    public String email;
    public boolean isActive;
    public boolean isDataComplete;
    public boolean isFriend;
    public String localContactName;
    public String mobile;
    public long modifyTime;
    public String nick;
    public String nickPinyin;
    public String orgEmail;
    public String orgName;
    public String orgNickName;
    public String orgTitle;
    public String orgUserName;
    public String permission;
    public long refreshTime;
    public long uid;

    public CommonContactObject() {
        // Sets isFriend to the same false value Java would give it anyway; other factories rely on
        // such defaults for fields they do not copy.
        this.isFriend = false;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. Each boolean is one byte, and
     * any non-zero byte reads as true. Inserting a field on one side only shifts every later read
     * onto the wrong value.
     */
    protected CommonContactObject(Parcel in) {
        this.isFriend = false;
        this.uid = in.readLong();
        this.nick = in.readString();
        this.nickPinyin = in.readString();
        this.alias = in.readString();
        this.aliasPinyin = in.readString();
        this.avatarMediaId = in.readString();
        this.orgTitle = in.readString();
        this.orgName = in.readString();
        this.orgEmail = in.readString();
        this.count = in.readLong();
        this.mobile = in.readString();
        this.isDataComplete = in.readByte() != 0;
        this.permission = in.readString();
        this.orgUserName = in.readString();
        this.orgNickName = in.readString();
        this.isFriend = in.readByte() != 0;
        this.localContactName = in.readString();
        this.contactType = in.readString();
        this.modifyTime = in.readLong();
        this.refreshTime = in.readLong();
        this.email = in.readString();
        this.dingTalkId = in.readString();
        this.isActive = in.readByte() != 0;
    }

    public int describeContents() {
        if (AndroidInstantRuntime.support($ipChange, "30567")) {
            return ((Integer) $ipChange.ipc$dispatch("30567", new Object[]{this})).intValue();
        }
        // Returning 0 declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    public static CommonContactObject fromLocalContact(LocalContactObject localContactObject) {
        if (AndroidInstantRuntime.support($ipChange, "30582")) {
            return (CommonContactObject) $ipChange.ipc$dispatch("30582", new Object[]{localContactObject});
        } else if (localContactObject == null) {
            return null;
        } else {
            CommonContactObject commonContactObject = new CommonContactObject();
            // The local entry's name, pinyin and phoneNumber fill nick, nickPinyin and mobile.
            // isActive is boxed and then passed through convertBoolean to give a primitive again.
            commonContactObject.uid = localContactObject.uid;
            commonContactObject.nick = localContactObject.name;
            commonContactObject.nickPinyin = localContactObject.pinyin;
            commonContactObject.mobile = localContactObject.phoneNumber;
            commonContactObject.isActive = ConvertVoUtil.convertBoolean(Boolean.valueOf(localContactObject.isActive));
            return commonContactObject;
        }
    }

    public static CommonContactObject fromOrgEmployee(OrgEmployeeObject employeeInfo) {
        if (AndroidInstantRuntime.support($ipChange, "30611")) {
            return (CommonContactObject) $ipChange.ipc$dispatch("30611", new Object[]{employeeInfo});
        } else if (employeeInfo == null) {
            return null;
        } else {
            CommonContactObject commonContactObject = new CommonContactObject();
            // Organisation-scoped values (orgNickName, orgUserMobile, orgAvatarMediaId, orgEmail)
            // go into the general nick, mobile, avatar and email slots. This object's own org*
            // fields stay null.
            commonContactObject.uid = employeeInfo.uid;
            commonContactObject.nick = employeeInfo.orgNickName;
            commonContactObject.mobile = employeeInfo.orgUserMobile;
            commonContactObject.avatarMediaId = employeeInfo.orgAvatarMediaId;
            commonContactObject.email = employeeInfo.orgEmail;
            return commonContactObject;
        }
    }

    public static CommonContactObject fromUserIdentity(UserIdentityObject userIdentityObject) {
        if (AndroidInstantRuntime.support($ipChange, "30633")) {
            return (CommonContactObject) $ipChange.ipc$dispatch("30633", new Object[]{userIdentityObject});
        } else if (userIdentityObject == null) {
            return null;
        } else {
            CommonContactObject commonContactObject = new CommonContactObject();
            // The identity's mediaId becomes avatarMediaId; aliasPinyin is not set from this
            // source.
            commonContactObject.uid = userIdentityObject.uid;
            commonContactObject.nick = userIdentityObject.nick;
            commonContactObject.nickPinyin = userIdentityObject.nickPinyin;
            commonContactObject.alias = userIdentityObject.alias;
            commonContactObject.mobile = userIdentityObject.mobile;
            commonContactObject.avatarMediaId = userIdentityObject.mediaId;
            commonContactObject.email = userIdentityObject.email;
            commonContactObject.dingTalkId = userIdentityObject.dingTalkId;
            commonContactObject.isActive = userIdentityObject.isActive;
            return commonContactObject;
        }
    }

    public static CommonContactObject fromUserProfile(UserProfileObject userProfileObject) {
        if (AndroidInstantRuntime.support($ipChange, "30641")) {
            return (CommonContactObject) $ipChange.ipc$dispatch("30641", new Object[]{userProfileObject});
        } else if (userProfileObject == null) {
            return null;
        } else {
            CommonContactObject commonContactObject = new CommonContactObject();
            // Of the four factories, only this one fills aliasPinyin; isActive is unwrapped
            // through ConvertVoUtil.
            commonContactObject.uid = userProfileObject.uid;
            commonContactObject.nick = userProfileObject.nick;
            commonContactObject.nickPinyin = userProfileObject.nickPinyin;
            commonContactObject.alias = userProfileObject.alias;
            commonContactObject.aliasPinyin = userProfileObject.aliasPinyin;
            commonContactObject.mobile = userProfileObject.mobile;
            commonContactObject.avatarMediaId = userProfileObject.avatarMediaId;
            commonContactObject.email = userProfileObject.email;
            commonContactObject.dingTalkId = userProfileObject.dingTalkId;
            commonContactObject.isActive = ConvertVoUtil.convertBoolean(userProfileObject.isActive);
            return commonContactObject;
        }
    }

    public void writeToParcel(Parcel dest, int flags) {
        if (AndroidInstantRuntime.support($ipChange, "30674")) {
            $ipChange.ipc$dispatch("30674", new Object[]{this, dest, Integer.valueOf(flags)});
            return;
        }
        // Write order: uid, nick, nickPinyin, alias, aliasPinyin, avatarMediaId, orgTitle,
        // orgName, orgEmail, count, mobile, isDataComplete, permission, orgUserName, orgNickName,
        // isFriend, localContactName, contactType, modifyTime, refreshTime, email, dingTalkId,
        // isActive. Booleans are written as 1 or 0 bytes.
        dest.writeLong(this.uid);
        dest.writeString(this.nick);
        dest.writeString(this.nickPinyin);
        dest.writeString(this.alias);
        dest.writeString(this.aliasPinyin);
        dest.writeString(this.avatarMediaId);
        dest.writeString(this.orgTitle);
        dest.writeString(this.orgName);
        dest.writeString(this.orgEmail);
        dest.writeLong(this.count);
        dest.writeString(this.mobile);
        dest.writeByte(this.isDataComplete ? (byte) 1 : 0);
        dest.writeString(this.permission);
        dest.writeString(this.orgUserName);
        dest.writeString(this.orgNickName);
        dest.writeByte(this.isFriend ? (byte) 1 : 0);
        dest.writeString(this.localContactName);
        dest.writeString(this.contactType);
        dest.writeLong(this.modifyTime);
        dest.writeLong(this.refreshTime);
        dest.writeString(this.email);
        dest.writeString(this.dingTalkId);
        dest.writeByte(this.isActive ? (byte) 1 : 0);
    }
}
