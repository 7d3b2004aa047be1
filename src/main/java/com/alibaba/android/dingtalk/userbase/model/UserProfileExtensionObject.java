/*
 * Extends the base user profile with organization employee records, CRM contacts, permission and
 * overage data, a friend request, an org relation and a partial flag. fromIDLModel builds an
 * instance from the network model: it first copies the base profile fields and runs localization,
 * then converts the extension lists and sub-objects. copyExtensions takes over only the extension
 * part from another instance, and getMailAddress reads from the employee list. writeToParcel and
 * the Parcel constructor must handle the extension fields in the same order, after the superclass
 * part, so that CREATOR can rebuild an instance.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.UserProfileLocalizationConverter;
import com.alibaba.android.dingtalk.userbase.idl.CrmContactModel;
import com.alibaba.android.dingtalk.userbase.idl.UserProfileExtensionModel;
import com.alibaba.android.dingtalk.userbase.idl.UserProfileModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.ArrayList;
import java.util.List;

public class UserProfileExtensionObject extends UserProfileObject {
    private static transient IpChange $ipChange;
    /**
     * Kept fixed so that Java serialization stays compatible while the class shape is unchanged.
     */
    private static final long serialVersionUID = -190939260803744454L;
    @Expose
    public UserOverageObject userOverageObject;
    @Expose
    public UserPermissionObject userPermissionObject;
    @Expose
    public List<OrgEmployeeExtensionObject> orgEmployees;
    @Expose
    public boolean mAllowChangeDingTalkId;
    @Expose
    public boolean mIsEmailBind;
    @Expose
    public FriendRequestObject friendRequestObject;
    @Expose
    public List<CrmContactObject> crmContacts;
    @Expose
    public OrgRelationObject relationObject;
    public boolean partial;

    /**
     * Returns null only for a null model. Otherwise every field declared in this class is
     * assigned, and the orgEmployees and crmContacts lists are never null, being empty when the
     * model has no entries.
     */
    public static UserProfileExtensionObject fromIDLModel(UserProfileExtensionModel idlModel) {
        if (AndroidInstantRuntime.support($ipChange, "35839")) {
            return (UserProfileExtensionObject) $ipChange.ipc$dispatch("35839", new Object[]{idlModel});
        }
        if (idlModel == null) {
            return null;
        }
        UserProfileExtensionObject userProfileExtensionObject = new UserProfileExtensionObject();
        // partial is read before the profile model check, so it is set even when the profile part
        // is missing.
        userProfileExtensionObject.partial = ConvertVoUtil.convertBoolean(idlModel.partial);
        if (idlModel.userProfileModel != null) {
            userProfileExtensionObject.isActive = ConvertVoUtil.getModelBoolean(idlModel.userProfileModel.isActive);
            userProfileExtensionObject.dob = idlModel.userProfileModel.dob;
            userProfileExtensionObject.ver = ConvertVoUtil.convertInteger(idlModel.userProfileModel.ver);
            // latestVer starts as a copy of the converted ver.
            userProfileExtensionObject.latestVer = userProfileExtensionObject.ver;
            userProfileExtensionObject.uid = ConvertVoUtil.convertLong(idlModel.userProfileModel.uid);
            userProfileExtensionObject.avatarMediaId = idlModel.userProfileModel.avatarMediaId;
            // A media-id URI is turned into an HTTP URL. If encoding fails, the stack trace is
            // printed and avatarMediaId keeps the original URI, so callers may see either form.
            if (!TextUtils.isEmpty(userProfileExtensionObject.avatarMediaId) && MediaIdManager.isMediaIdUri(userProfileExtensionObject.avatarMediaId)) {
                try {
                    userProfileExtensionObject.avatarMediaId = MediaIdManager.transferToHttpUrl(userProfileExtensionObject.avatarMediaId);
                } catch (MediaIdEncodingException e) {
                    e.printStackTrace();
                }
            }

            userProfileExtensionObject.city = idlModel.userProfileModel.city;
            userProfileExtensionObject.gender = idlModel.userProfileModel.gender;
            userProfileExtensionObject.mobile = idlModel.userProfileModel.mobile;
            userProfileExtensionObject.nick = idlModel.userProfileModel.nick;
            userProfileExtensionObject.nickPinyin = idlModel.userProfileModel.nickPinyin;
            userProfileExtensionObject.stateCode = idlModel.userProfileModel.stateCode;
            userProfileExtensionObject.isDataComplete = ConvertVoUtil.convertBoolean(idlModel.userProfileModel.isDataComplete);
            // A missing type becomes 0 instead of leaving userType unset.
            if (idlModel.userProfileModel.type == null) {
                userProfileExtensionObject.userType = 0;
            } else {
                userProfileExtensionObject.userType = idlModel.userProfileModel.type;
            }
            userProfileExtensionObject.extension = idlModel.userProfileModel.extension;
            // processExtension runs right after extension is stored and before the remaining
            // assignments, so any of the later fields it sets from the extension string are
            // overwritten by the lines below.
            processExtension(userProfileExtensionObject.extension, userProfileExtensionObject);
            userProfileExtensionObject.realName = idlModel.userProfileModel.name;
            userProfileExtensionObject.labels = idlModel.userProfileModel.labels;
            userProfileExtensionObject.authOrgs = AuthOrgObject.fromIdlList(idlModel.userProfileModel.authOrgs);
            userProfileExtensionObject.isOrgUser = ConvertVoUtil.convertBoolean(idlModel.userProfileModel.isOrgUser);
            userProfileExtensionObject.dingTalkId = idlModel.userProfileModel.dingTalkId;
            userProfileExtensionObject.email = idlModel.userProfileModel.email;
            userProfileExtensionObject.activeTime = ConvertVoUtil.convertLong(idlModel.userProfileModel.activeTime);
            userProfileExtensionObject.status = ConvertVoUtil.convertInteger(idlModel.userProfileModel.status);
            // orgEmail goes through staticDataDecrypt, whereas email just above is copied as it
            // is.
            userProfileExtensionObject.orgEmail = staticDataDecrypt(idlModel.userProfileModel.orgEmail);
            userProfileExtensionObject.industryCode= ConvertVoUtil.convertInteger(idlModel.userProfileModel.industryCode);
            userProfileExtensionObject.industry = idlModel.userProfileModel.industry;
            userProfileExtensionObject.numberType = ConvertVoUtil.convertInteger(idlModel.userProfileModel.numberType);
            userProfileExtensionObject.workMobile = idlModel.userProfileModel.workMobile;
            userProfileExtensionObject.workMobileStateCode = idlModel.userProfileModel.workMobileStateCode;
            userProfileExtensionObject.orgInfo = AuthOrgObject.fromIdl(idlModel.userProfileModel.orgInfo);
            userProfileExtensionObject.bizOrgInfo = AuthOrgObject.fromIdl(idlModel.userProfileModel.businessCardOrgInfo);
            userProfileExtensionObject.orgIdList = idlModel.userProfileModel.orgIdList;
            userProfileExtensionObject.settings = UserProfileSettingsObject.fromIDLModel(idlModel.userProfileModel.settings);
            userProfileExtensionObject.orgInfoStr = idlModel.userProfileModel.orgInfoStr;
            userProfileExtensionObject.registerOrgName = idlModel.userProfileModel.registerOrgName;
            userProfileExtensionObject.registerOrgId = ConvertVoUtil.convertLong(idlModel.userProfileModel.registerOrgId);

            // Localization runs after all profile fields are filled, so the converter sees the
            // complete profile. When UserEngine returns no converter, the values stay as received.
            UserProfileLocalizationConverter localizationConverter = UserEngine.getInstance().getUserProfileLocalizationConverter();
            if (localizationConverter != null) {
                localizationConverter.localize(userProfileExtensionObject);
            }
        } else {
            // Without a profile model, the object is marked inactive with status 1 and the other
            // base profile fields keep their defaults.
            userProfileExtensionObject.isActive = Boolean.FALSE;
            userProfileExtensionObject.status = 1;
        }
        // orgEmployees gets a new list even when the model has no employees, so the result never
        // carries a null list.
        userProfileExtensionObject.orgEmployees = new ArrayList<OrgEmployeeExtensionObject>();
        if (idlModel.orgEmployees != null) {
            for(int i = 0; i < idlModel.orgEmployees.size(); i++) {
                OrgEmployeeObject emp = new OrgEmployeeExtensionObject();
                // Entries for which OrgEmployeeExtensionObject.fromIDLModel returns null are
                // skipped, so this list can be shorter than the model's.
                emp = OrgEmployeeExtensionObject.fromIDLModel(idlModel.orgEmployees.get(i));
                if (emp != null) {
                    userProfileExtensionObject.orgEmployees.add((OrgEmployeeExtensionObject)emp);
                }
            }
        }
        userProfileExtensionObject.crmContacts = new ArrayList<CrmContactObject>();
        // Contacts come from crmContactsV2, and each converted entry is added without a null
        // check, unlike the employee loop above.
        if(idlModel.crmContactsV2 != null){
            int size = idlModel.crmContactsV2.size();
            for (int i=0; i<size; i++) {
                CrmContactObject crm = new CrmContactObject().fromIDLModel(idlModel.crmContactsV2.get(i));
                userProfileExtensionObject.crmContacts.add(crm);
            }
        }
        userProfileExtensionObject.userPermissionObject = UserPermissionObject.fromIdl(idlModel.userPermissionModel);
        userProfileExtensionObject.userOverageObject = UserOverageObject.fromIdl(idlModel.userOverageModel);

        userProfileExtensionObject.mAllowChangeDingTalkId = ConvertVoUtil.convertBoolean(idlModel.allowChangeDingTalkId, false);
        userProfileExtensionObject.mIsEmailBind = ConvertVoUtil.convertBoolean(idlModel.isEmailComplete, false);
        userProfileExtensionObject.friendRequestObject = FriendRequestObject.fromIdl(idlModel.friendRequestModel);
        userProfileExtensionObject.relationObject = OrgRelationObject.fromIDLModel(idlModel.relationModel);

        return userProfileExtensionObject;
    }

    /**
     * Assigns eight extension fields directly from the given object and leaves the base profile
     * fields and partial untouched. Afterwards the lists are shared, so changing one object's
     * orgEmployees or crmContacts list changes the other's. A null argument does nothing.
     */
    public void copyExtensions(UserProfileExtensionObject userProfileExtensionObject) {
        if (AndroidInstantRuntime.support($ipChange, "35809")) {
            $ipChange.ipc$dispatch("35809", new Object[]{this, userProfileExtensionObject});
            return;
        }
        if (null != userProfileExtensionObject) {
            orgEmployees = userProfileExtensionObject.orgEmployees;
            userPermissionObject = userProfileExtensionObject.userPermissionObject;
            userOverageObject = userProfileExtensionObject.userOverageObject;
            mAllowChangeDingTalkId = userProfileExtensionObject.mAllowChangeDingTalkId;
            mIsEmailBind = userProfileExtensionObject.mIsEmailBind;
            friendRequestObject = userProfileExtensionObject.friendRequestObject;
            crmContacts = userProfileExtensionObject.crmContacts;
            relationObject = userProfileExtensionObject.relationObject;
        }
    }

    /**
     * Returns the orgEmail of the first employee record only, and ignores the addresses of any
     * other employees. It returns null when the list is null or empty, or when its first element
     * is null.
     */
    public String getMailAddress() {
        if (AndroidInstantRuntime.support($ipChange, "35867")) {
            return (String) $ipChange.ipc$dispatch("35867", new Object[]{this});
        }
        OrgEmployeeObject employeeObject = null;
        if (null != orgEmployees && !orgEmployees.isEmpty()) {
            employeeObject = orgEmployees.get(0);
        }
        return null != employeeObject ? employeeObject.orgEmail : null;
    }

    @Override
    public int describeContents() {
        if (AndroidInstantRuntime.support($ipChange, "35820")) {
            return (Integer) $ipChange.ipc$dispatch("35820", new Object[]{this});
        }
        // Reports no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (AndroidInstantRuntime.support($ipChange, "35878")) {
            $ipChange.ipc$dispatch("35878", new Object[]{this, dest, flags});
            return;
        }
        // The superclass writes its fields first because the Parcel constructor calls super(in)
        // before reading anything else. The lines below must keep the exact order in which the
        // constructor reads them, or every later value is read from the wrong position.
        super.writeToParcel(dest, flags);
        dest.writeList(this.orgEmployees);
        dest.writeSerializable(this.userPermissionObject);
        dest.writeSerializable(this.userOverageObject);
        // Booleans are written as one byte, 1 for true and 0 for false, and the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.mAllowChangeDingTalkId ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsEmailBind ? (byte) 1 : (byte) 0);
        dest.writeSerializable(this.friendRequestObject);
        dest.writeList(this.crmContacts);
        dest.writeSerializable(this.relationObject);
        // partial is written last and read last.
        dest.writeByte(this.partial ? (byte) 1 : (byte) 0);
    }

    /**
     * Used by fromIDLModel and by the adapter's newInstance; the fields declared here start as
     * null or false.
     */
    public UserProfileExtensionObject() {
    }

    protected UserProfileExtensionObject(Parcel in) {
        super(in);
        // readList fills the list passed to it, so each list is created before it is read.
        this.orgEmployees = new ArrayList<OrgEmployeeExtensionObject>();
        // The class loader of OrgEmployeeExtensionObject lets the Parcel resolve the element
        // classes that writeList stored.
        in.readList(this.orgEmployees, OrgEmployeeExtensionObject.class.getClassLoader());
        this.userPermissionObject = (UserPermissionObject) in.readSerializable();
        this.userOverageObject = (UserOverageObject) in.readSerializable();
        this.mAllowChangeDingTalkId = in.readByte() != 0;
        this.mIsEmailBind = in.readByte() != 0;
        this.friendRequestObject = (FriendRequestObject) in.readSerializable();
        this.crmContacts = new ArrayList<CrmContactObject>();
        in.readList(this.crmContacts, CrmContactObject.class.getClassLoader());
        this.relationObject = (OrgRelationObject)in.readSerializable();
        this.partial = in.readByte() != 0;
    }

    /**
     * Lets Android rebuild instances from a Parcel through the protected constructor and allocate
     * arrays of them.
     */
    public static final Parcelable.Creator<UserProfileExtensionObject> CREATOR = new Parcelable.Creator<UserProfileExtensionObject>() {
        private static transient IpChange $ipChange;

        @Override
        public UserProfileExtensionObject createFromParcel(Parcel source) {
            if (AndroidInstantRuntime.support($ipChange, "35737")) {
                return (UserProfileExtensionObject) $ipChange.ipc$dispatch("35737", new Object[]{this, source});
            }
            return new UserProfileExtensionObject(source);
        }

        @Override
        public UserProfileExtensionObject[] newArray(int size) {
            if (AndroidInstantRuntime.support($ipChange, "35769")) {
                return (UserProfileExtensionObject[]) $ipChange.ipc$dispatch("35769", new Object[]{this, size});
            }
            return new UserProfileExtensionObject[size];
        }
    };
}
