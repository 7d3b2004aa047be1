/*
 * Builds a single person-identity value from many kinds of contact records: org employees, user
 * profiles, chat members, phone contacts, CRM, common contacts and the UserIdentityModel network
 * model. Each static getUserIdentityObject overload and fromIDL creates a new instance, copies
 * only the fields its input has, and in many cases sets source to one of the SOURCE_ constants.
 * toIDL and toUserProfileObject map the value back out. equals and hashCode treat a matching
 * mobile, uid, or staffId within the same oid as the same person. Instances also travel as a
 * Parcelable, and writeToParcel and the Parcel constructor must agree on field order.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.NameInterface;
import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeBaseModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeModel;
import com.alibaba.android.dingtalk.userbase.idl.UserEmployeeInfoModel;
import com.alibaba.android.dingtalk.userbase.idl.UserIdentityModel;
import com.alibaba.android.dingtalk.userbase.idl.UserProfileModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.User;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserIdentityObject implements Serializable, Parcelable {

    private static final long serialVersionUID = 436973144033375442L;
    /**
     * Each method first checks this hook. When AndroidInstantRuntime.support reports the method's
     * key, the call goes to ipc$dispatch with the same arguments, that result is returned, and the
     * body below is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * The SOURCE_ values are what builders store in source. The builders below assign the raw
     * numbers (0 to 5), so keep these constants and those literals in step.
     */
    public static final int SOURCE_ORG_CONTACT = 0;//通讯录
    public static final int SOURCE_LOCAL_CONTACT = 1;//手机通讯录
    public static final int SOURCE_FRIEND = 2;//钉友好友
    public static final int SOURCE_CONVERSATION_MEMBER = 3;//临时会话/缺省群成员
    public static final int SOURCE_COMMON_CONTACT = 4;//常用联系人
    public static final int SOURCE_COMMON_CRM = 5;//CRM联系人
    public static final int SOURCE_EXTERNAL_CONTACT = 6;//外部联系人

    public @Expose long uid;
    public @Expose String mobile;
    public @Expose String mediaId;
    /**
     * displayName is what lists show. Depending on the builder it comes from an alias, a nick, an
     * org nickname, or NameInterface.
     */
    public String displayName;
    public String nickPinyin;
    @Deprecated
    public String email;
    public int source; // 来源
    /**
     * The org-based builders set this to true. Profile and IDL builders copy it from their source,
     * and the local-contact builder forces it to false.
     */
    public boolean isDataComplete = false;  //是否是完整的UserProfileObject
    public String nick;
    @Deprecated
    public String dingTalkId;
    public String alias;
    public int numberType;  // 联系人类型
    @Deprecated
    public boolean isDingSimCard;
    @Expose
    @Deprecated
    public String workMobile;
    @Deprecated
    public String title;//职位名称
    @Deprecated
    public String company;//公司名称
    @Deprecated
    public String orgMail;//企业邮箱
    //企业身份字段
    public @Expose long oid; // 组织 id
    public String staffId; // 工号
    public @Expose String orgUserName; // 组织中的显示名
    public boolean needFilterMobile; // 是否需要被过滤手机号
    public @Expose boolean isActive;//是否开通钉钉

    /**
     * master部门路径
     */
    public ArrayList<OrgDeptObject> masterDeptNodeList = new ArrayList<OrgDeptObject>();

    public UserIdentityObject() {
    }

    /**
     * Copies profile fields into an existing instance and tags it source 2 (SOURCE_FRIEND). If
     * either argument is null it does nothing. The alias is preferred for displayName and for
     * pinyin, with the nick as fallback. Example: alias "" and nick "Li" give displayName "Li".
     */
    public static void copyFromUserProfileObject(UserProfileObject from, UserIdentityObject to) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35213")) {
            ipChange.ipc$dispatch("35213", new Object[]{from, to});
        } else if (from != null && to != null) {
            to.uid = from.uid;
            to.mobile = from.mobile;
            to.workMobile = from.workMobile;
            to.mediaId = from.avatarMediaId;
            String str = from.nick;
            to.nick = str;
            to.displayName = TextUtils.isEmpty(from.alias) ? str : from.alias;
            to.source = 2;
            to.isDataComplete = from.isDataComplete;
            to.nickPinyin = TextUtils.isEmpty(from.aliasPinyin) ? from.nickPinyin : from.aliasPinyin;
            to.email = from.email;
            to.dingTalkId = from.dingTalkId;
            to.alias = from.alias;
            to.orgMail = from.orgEmail;
            // A status of 1 always makes the person inactive. Otherwise isActive is converted with
            // true passed as the fallback value.
            to.isActive = from.status != 1 && ConvertVoUtil.convertBoolean(from.isActive, true);
            to.isDingSimCard = from.isDingSimCard();
        }
    }

    /**
     * Maps the network model field by field through ConvertVoUtil, which turns boxed values into
     * primitives. nick is not in the model, so it is set equal to displayName. isActive uses true
     * and needFilterMobile uses false as their fallback arguments. idlModel is dereferenced
     * directly, so it must not be null.
     */
    public static UserIdentityObject fromIDL(UserIdentityModel idlModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35253")) {
            return (UserIdentityObject) ipChange.ipc$dispatch("35253", new Object[]{idlModel});
        } else {
            UserIdentityObject idModel = new UserIdentityObject();
            idModel.uid = ConvertVoUtil.convertLong(idlModel.uid);
            idModel.staffId = idlModel.staffId;
            idModel.oid = ConvertVoUtil.convertLong(idlModel.oid);
            idModel.mobile = idlModel.mobile;
            idModel.mediaId = idlModel.mediaId;
            idModel.source = ConvertVoUtil.convertInteger(idlModel.source);
            idModel.displayName = idlModel.displayName;
            idModel.nick = idModel.displayName;
            idModel.isDataComplete = ConvertVoUtil.convertBoolean(idlModel.isDataComplete);
            idModel.email = idlModel.email;
            idModel.dingTalkId = idlModel.dingTalkId;
            idModel.numberType = ConvertVoUtil.convertInteger(idlModel.numberType);
            idModel.isActive = ConvertVoUtil.convertBoolean(idlModel.isActive, true);
            idModel.needFilterMobile = ConvertVoUtil.convertBoolean(idlModel.needFilterMobile, false);
            return idModel;
        }
    }

    /**
     * Merges an org employee record with the person's profile. Org values win for mobile, avatar
     * and org mail, and profile values fill in when the org value is empty. The display name is
     * chosen by NameInterface from the alias, nick, org name and org nickname. A null employee
     * leaves uid, mobile, oid and source at their defaults, so only the profile fields are filled.
     * This method never returns null.
     */
    public static UserIdentityObject getUserIdentityObject(OrgEmployeeObject orgEmployeeObject, UserProfileObject userProfileObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35268")) {
            return (UserIdentityObject) ipChange.ipc$dispatch("35268", new Object[]{orgEmployeeObject, userProfileObject});
        }
        UserIdentityObject userInfo = new UserIdentityObject();
        if (orgEmployeeObject != null) {
            userInfo.uid = orgEmployeeObject.uid;
            // Example: orgUserMobile "" with profile mobile "138" gives mobile "138". A null
            // profile leaves mobile null.
            if (!TextUtils.isEmpty(orgEmployeeObject.orgUserMobile)) {
                userInfo.mobile = orgEmployeeObject.orgUserMobile;
            } else if (userProfileObject != null && !TextUtils.isEmpty(userProfileObject.mobile)) {
                userInfo.mobile = userProfileObject.mobile;
            }
            if (userProfileObject != null) {
                userInfo.workMobile = userProfileObject.workMobile;
            }
            userInfo.source = 0;
            if (!TextUtils.isEmpty(orgEmployeeObject.orgAvatarMediaId)) {
                userInfo.mediaId = orgEmployeeObject.orgAvatarMediaId;
            } else if (userProfileObject != null && !TextUtils.isEmpty(userProfileObject.avatarMediaId)) {
                userInfo.mediaId = userProfileObject.avatarMediaId;
            }
            userInfo.displayName = NameInterface.getInterfaceImpl().getDisplayName(userProfileObject == null ? null : userProfileObject.alias, userProfileObject == null ? null : userProfileObject.nick, orgEmployeeObject.orgUserName, orgEmployeeObject.orgNickName);
            userInfo.orgUserName = orgEmployeeObject.orgUserName;
            userInfo.staffId = orgEmployeeObject.orgStaffId;
            userInfo.oid = orgEmployeeObject.orgId;
            // An authenticated org email takes priority over the plain org email.
            if (TextUtils.isEmpty(orgEmployeeObject.orgAuthEmail)) {
                userInfo.orgMail = orgEmployeeObject.orgEmail;
            } else {
                userInfo.orgMail = orgEmployeeObject.orgAuthEmail;
            }
            userInfo.isDataComplete = true;
            userInfo.nickPinyin = orgEmployeeObject.orgUserNamePinyin;
            // The company name comes first and the org name is the fallback. If both are empty,
            // company stays null.
            if (!TextUtils.isEmpty(orgEmployeeObject.companyName)) {
                userInfo.company = orgEmployeeObject.companyName;
            } else if (!TextUtils.isEmpty(orgEmployeeObject.orgName)) {
                userInfo.company = orgEmployeeObject.orgName;
            }
        }
        // This runs after the org block so that orgMail can fall back to the profile's orgEmail
        // only when the org gave none.
        if (userProfileObject != null) {
            userInfo.isActive = userProfileObject.status != 1 && ConvertVoUtil.convertBoolean(userProfileObject.isActive, true);
            userInfo.alias = userProfileObject.alias;
            userInfo.nick = userProfileObject.nick;
            userInfo.email = userProfileObject.email;
            userInfo.dingTalkId = userProfileObject.dingTalkId;
            if (TextUtils.isEmpty(userInfo.orgMail)) {
                userInfo.orgMail = userProfileObject.orgEmail;
            }
            userInfo.isDingSimCard = userProfileObject.isDingSimCard();
        } else {
            // With no profile, dingTalkId becomes "" rather than null. email is reset to null.
            userInfo.dingTalkId = "";
            userInfo.email = null;
        }
        return userInfo;
    }

    /**
     * Returns null for a null list and a new, possibly empty, list otherwise. Each element goes
     * through getUserIdentityObject(UserProfileObject), so a null element yields a blank instance
     * rather than being skipped.
     */
    public static List<UserIdentityObject> getUserIdentityObjectList(List<UserProfileObject> userProfileList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35392")) {
            return (List) ipChange.ipc$dispatch("35392", new Object[]{userProfileList});
        } else if (userProfileList == null) {
            return null;
        } else {
            ArrayList<UserIdentityObject> list = new ArrayList<>();
            for (UserProfileObject userProfileObject : userProfileList) {
                list.add(getUserIdentityObject(userProfileObject));
            }
            return list;
        }
    }

    /**
     * Returns null for a null list. The per-element builder reads fields directly, so every
     * element must be non-null.
     */
    public static List<UserIdentityObject> getUserIdentityObjects(List<BasicUserObject> basicUserObjects) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35408")) {
            return (List) ipChange.ipc$dispatch("35408", new Object[]{basicUserObjects});
        } else if (basicUserObjects == null) {
            return null;
        } else {
            ArrayList<UserIdentityObject> list = new ArrayList<>();
            for (BasicUserObject userObject : basicUserObjects) {
                list.add(getUserIdentityObject(userObject));
            }
            return list;
        }
    }

    /**
     * Copies the fields that UserIdentityModel carries back into a new model. nick, alias,
     * orgUserName, orgMail, company, title, workMobile and masterDeptNodeList are not transferred,
     * so a toIDL then fromIDL round trip loses them and sets nick to displayName.
     */
    public static UserIdentityModel toIDL(UserIdentityObject fromModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35430")) {
            return (UserIdentityModel) ipChange.ipc$dispatch("35430", new Object[]{fromModel});
        } else {
            UserIdentityModel model = new UserIdentityModel();
            model.uid = fromModel.uid;
            model.staffId = fromModel.staffId;
            model.oid = fromModel.oid;
            model.mobile = fromModel.mobile;
            model.mediaId = fromModel.mediaId;
            model.source = fromModel.source;
            model.displayName = fromModel.displayName;
            model.isDataComplete = fromModel.isDataComplete;
            model.email = fromModel.email;
            model.dingTalkId = fromModel.dingTalkId;
            model.numberType = fromModel.numberType;
            model.isActive = fromModel.isActive;
            model.needFilterMobile = fromModel.needFilterMobile;
            return model;
        }
    }

    @Deprecated
    public static UserProfileObject toUserProfileObject(UserIdentityObject fromModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35443")) {
            return (UserProfileObject) ipChange.ipc$dispatch("35443", new Object[]{fromModel});
        } else {
            UserProfileObject object = new UserProfileObject();
            object.uid = fromModel.uid;
            object.mobile = fromModel.mobile;
            object.workMobile = fromModel.workMobile;
            object.avatarMediaId = fromModel.mediaId;
            object.nick = fromModel.displayName;
            object.alias = fromModel.alias;
            object.isDataComplete = fromModel.isDataComplete;
            object.nickPinyin = fromModel.nickPinyin;
            object.email = fromModel.email;
            object.dingTalkId = fromModel.dingTalkId;
            return object;
        }
    }

    /**
     * Two identities are equal when any one key matches: the same non-zero uid, the same non-empty
     * mobile, or the same non-empty staffId under the same non-zero oid. Example: A{uid 0, mobile
     * "138"} and B{uid 9, mobile "138"} are equal through the mobile, even though their uids
     * differ.
     */
    public boolean equals(Object o) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35238")) {
            return ((Boolean) ipChange.ipc$dispatch("35238", new Object[]{this, o})).booleanValue();
        } else if (this == o) {
            return true;
        } else {
            if (o == null) {
                return false;
            }
            if (getClass() != o.getClass()) {
                return false;
            }
            UserIdentityObject other = (UserIdentityObject) o;
            boolean sameStaff = false;
            // Only this object's mobile is checked for emptiness. An empty mobile on this side
            // never counts as a match.
            boolean sameMobile = (TextUtils.isEmpty(this.mobile) || !this.mobile.equals(other.mobile)) ? false : true;
            if (!TextUtils.isEmpty(this.staffId) && this.staffId.equals(other.staffId) && this.oid != 0 && this.oid == other.oid) {
                sameStaff = true;
            }
            // equal when any of mobile, uid, or staffId within the same org matches
            if (!(this.uid != 0 && other.uid == this.uid) && !sameMobile && !sameStaff) {
                return false;
            }
            return true;
        }
    }

    /**
     * Hashes on the first key present, in this order: mobile, then uid, then staffId with oid. If
     * none is usable it returns 17. Example: no mobile and uid 5 give 17*31 + (5 ^ 0) = 532.
     */
    public int hashCode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35417")) {
            return ((Integer) ipChange.ipc$dispatch("35417", new Object[]{this})).intValue();
        }
        int result = 17;
        if (!TextUtils.isEmpty(this.mobile)) {
            return (17 * 31) + this.mobile.hashCode();
        }
        if (this.uid != 0) {
            long id = this.uid;
            return (17 * 31) + ((int) (id ^ (id >>> 32)));
        } else if (TextUtils.isEmpty(this.staffId) || this.oid == 0) {
            return 17;
        } else {
            int result2 = result * 31;
            String str = this.staffId;
            // Combines the staffId hash and the folded 64-bit oid in the 31-multiplier style.
            int result3 = ((result2 + (str == null ? 0 : str.hashCode())) * 31) + ((int) (this.oid ^ (this.oid >>> 32)));
            return result3;
        }
    }

    public int describeContents() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35228")) {
            return ((Integer) ipChange.ipc$dispatch("35228", new Object[]{this})).intValue();
        }
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35451")) {
            ipChange.ipc$dispatch("35451", new Object[]{this, out, Integer.valueOf(flags)});
            return;
        }
        // Strings go as one array of 14 in fixed positions. The Parcel constructor reads them back
        // by index, so adding or reordering a field means changing both methods and the array size
        // of 14.
        out.writeStringArray(new String[]{this.staffId, this.mobile, this.mediaId, this.displayName, this.nickPinyin, this.email, this.nick, this.dingTalkId, this.orgUserName, this.alias, this.orgMail, this.company, this.title, this.workMobile});
        out.writeLong(this.uid);
        out.writeLong(this.oid);
        out.writeInt(this.source);
        // The four booleans are packed in this order: isDataComplete, isActive, isDingSimCard,
        // needFilterMobile. The constructor reads a boolean array of length 4 in the same order.
        out.writeBooleanArray(new boolean[]{this.isDataComplete, this.isActive, this.isDingSimCard, this.needFilterMobile});
        out.writeTypedList(this.masterDeptNodeList);
    }

    /**
     * Parcelable factory the platform uses to rebuild instances. createFromParcel hands off to the
     * Parcel constructor, and newArray sizes the typed array.
     */
    public static final Parcelable.Creator<UserIdentityObject> CREATOR = new Parcelable.Creator<UserIdentityObject>() {
        private static transient IpChange $ipChange;

        public UserIdentityObject createFromParcel(Parcel in) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "35184")) {
                return (UserIdentityObject) ipChange.ipc$dispatch("35184", new Object[]{this, in});
            }
            return new UserIdentityObject(in);
        }

        public UserIdentityObject[] newArray(int size) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "35195")) {
                return (UserIdentityObject[]) ipChange.ipc$dispatch("35195", new Object[]{this, Integer.valueOf(size)});
            }
            return new UserIdentityObject[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel wrote: the string array, uid, oid, source, the
     * boolean array, then the department list. The preset array lengths, 14 and 4, must equal the
     * lengths that were written for readStringArray and readBooleanArray to fill them.
     */
    public UserIdentityObject(Parcel in) {
        String[] strings = new String[14];
        in.readStringArray(strings);
        this.staffId = strings[0];
        this.mobile = strings[1];
        this.mediaId = strings[2];
        this.displayName = strings[3];
        this.nickPinyin = strings[4];
        this.email = strings[5];
        this.nick = strings[6];
        this.dingTalkId = strings[7];
        this.orgUserName = strings[8];
        this.alias = strings[9];
        this.orgMail = strings[10];
        this.company = strings[11];
        this.title = strings[12];
        this.workMobile = strings[13];
        this.uid = in.readLong();
        this.oid = in.readLong();
        this.source = in.readInt();
        boolean[] booleans = new boolean[4];
        in.readBooleanArray(booleans);
        this.isDataComplete = booleans[0];
        this.isActive = booleans[1];
        this.isDingSimCard = booleans[2];
        this.needFilterMobile = booleans[3];
        // Creates a fresh list before filling it, because readTypedList appends each element it
        // creates with OrgDeptObject.CREATOR to the given list.
        this.masterDeptNodeList = new ArrayList<>();
        in.readTypedList(this.masterDeptNodeList, OrgDeptObject.CREATOR);
    }

    /**
     * Applies the same merge as the two-argument employee-and-profile builder to the node's
     * employeeObject and userProfileObject. Unlike that builder, it returns null when the node
     * itself is null.
     */
    public static UserIdentityObject getUserIdentityObject(OrgNodeItemObject object) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35279")) {
            return (UserIdentityObject) ipChange.ipc$dispatch("35279", new Object[]{object});
        } else if (object == null) {
            return null;
        } else {
            OrgEmployeeObject orgEmployeeObject = object.employeeObject;
            UserProfileObject userProfileObject = object.userProfileObject;
            UserIdentityObject userInfo = new UserIdentityObject();
            if (orgEmployeeObject != null) {
                userInfo.uid = orgEmployeeObject.uid;
                if (!TextUtils.isEmpty(orgEmployeeObject.orgUserMobile)) {
                    userInfo.mobile = orgEmployeeObject.orgUserMobile;
                } else if (userProfileObject != null && !TextUtils.isEmpty(userProfileObject.mobile)) {
                    userInfo.mobile = userProfileObject.mobile;
                }
                if (userProfileObject != null) {
                    userInfo.workMobile = userProfileObject.workMobile;
                }
                userInfo.source = 0;
                if (!TextUtils.isEmpty(orgEmployeeObject.orgAvatarMediaId)) {
                    userInfo.mediaId = orgEmployeeObject.orgAvatarMediaId;
                } else if (userProfileObject != null && !TextUtils.isEmpty(userProfileObject.avatarMediaId)) {
                    userInfo.mediaId = userProfileObject.avatarMediaId;
                }
                userInfo.displayName = NameInterface.getInterfaceImpl().getDisplayName(userProfileObject == null ? null : userProfileObject.alias, userProfileObject == null ? null : userProfileObject.nick, orgEmployeeObject.orgUserName, orgEmployeeObject.orgNickName);
                userInfo.orgUserName = orgEmployeeObject.orgUserName;
                userInfo.staffId = orgEmployeeObject.orgStaffId;
                userInfo.oid = orgEmployeeObject.orgId;
                if (TextUtils.isEmpty(orgEmployeeObject.orgAuthEmail)) {
                    userInfo.orgMail = orgEmployeeObject.orgEmail;
                } else {
                    userInfo.orgMail = orgEmployeeObject.orgAuthEmail;
                }
                userInfo.isDataComplete = true;
                userInfo.nickPinyin = orgEmployeeObject.orgUserNamePinyin;
                if (!TextUtils.isEmpty(orgEmployeeObject.companyName)) {
                    userInfo.company = orgEmployeeObject.companyName;
                } else if (!TextUtils.isEmpty(orgEmployeeObject.orgName)) {
                    userInfo.company = orgEmployeeObject.orgName;
                }
            }
            if (userProfileObject != null) {
                userInfo.isActive = userProfileObject.status != 1 && ConvertVoUtil.convertBoolean(userProfileObject.isActive, true);
                userInfo.alias = userProfileObject.alias;
                userInfo.nick = userProfileObject.nick;
                userInfo.email = userProfileObject.email;
                userInfo.dingTalkId = userProfileObject.dingTalkId;
                if (TextUtils.isEmpty(userInfo.orgMail)) {
                    userInfo.orgMail = userProfileObject.orgEmail;
                }
                userInfo.isDingSimCard = userProfileObject.isDingSimCard();
            } else {
                userInfo.dingTalkId = "";
                userInfo.email = null;
            }
            return userInfo;
        }
    }

    /**
     * Builds from the org employee network model alone, without setting source or oid. The org
     * nickname is preferred for displayName, with the org user name as fallback, and nick copies
     * that choice. The model is dereferenced directly, so it must not be null.
     */
    public static UserIdentityObject getUserIdentityObject(OrgEmployeeModel orgEmployeeModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35293")) {
            return (UserIdentityObject) ipChange.ipc$dispatch("35293", new Object[]{orgEmployeeModel});
        } else {
            UserIdentityObject userInfo = new UserIdentityObject();
            userInfo.mobile = orgEmployeeModel.orgUserMobile;
            userInfo.mediaId = orgEmployeeModel.orgAvatarMediaId;
            userInfo.uid = ConvertVoUtil.convertLong(orgEmployeeModel.uid);
            if (!TextUtils.isEmpty(orgEmployeeModel.orgNickName)) {
                userInfo.displayName = orgEmployeeModel.orgNickName;
            } else {
                userInfo.displayName = orgEmployeeModel.orgUserName;
            }
            userInfo.nick = userInfo.displayName;
            // email receives the plain org email. orgMail below prefers orgAuthEmail when it is
            // non-empty.
            userInfo.email = orgEmployeeModel.orgEmail;
            userInfo.orgUserName = orgEmployeeModel.orgUserName;
            if (TextUtils.isEmpty(orgEmployeeModel.orgAuthEmail)) {
                userInfo.orgMail = orgEmployeeModel.orgEmail;
            } else {
                userInfo.orgMail = orgEmployeeModel.orgAuthEmail;
            }
            userInfo.company = orgEmployeeModel.companyName;
            return userInfo;
        }
    }

    /**
     * Always returns a new instance. A null profile gives an instance with only default values,
     * because copyFromUserProfileObject skips null input.
     */
    public static UserIdentityObject getUserIdentityObject(UserProfileObject userProfileObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35304")) {
            return (UserIdentityObject) ipChange.ipc$dispatch("35304", new Object[]{userProfileObject});
        }
        UserIdentityObject userIdentityObject = new UserIdentityObject();
        copyFromUserProfileObject(userProfileObject, userIdentityObject);
        return userIdentityObject;
    }

    /**
     * A null contact gives a blank instance with source 0. Otherwise source is 5
     * (SOURCE_COMMON_CRM), and name fills both displayName and nick.
     */
    public static UserIdentityObject getUserIdentityObject(CrmContactObject crmContactObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35320")) {
            return (UserIdentityObject) ipChange.ipc$dispatch("35320", new Object[]{crmContactObject});
        }
        UserIdentityObject userIdentityObject = new UserIdentityObject();
        if (crmContactObject != null) {
            userIdentityObject.uid = ConvertVoUtil.convertLong(crmContactObject.uid);
            userIdentityObject.mobile = crmContactObject.mobile;
            userIdentityObject.mediaId = crmContactObject.avatarMediaId;
            String str = crmContactObject.name;
            userIdentityObject.displayName = str;
            userIdentityObject.nick = str;
            userIdentityObject.source = 5;
        }
        return userIdentityObject;
    }

    /**
     * The input must be non-null. isActive is taken from isFinish, and source stays 0.
     */
    public static UserIdentityObject getUserIdentityObject(BasicUserObject basicUserObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35338")) {
            return (UserIdentityObject) ipChange.ipc$dispatch("35338", new Object[]{basicUserObject});
        }
        UserIdentityObject userIdentityObject = new UserIdentityObject();
        userIdentityObject.uid = basicUserObject.uid;
        userIdentityObject.mediaId = basicUserObject.avatarMediaId;
        String str = basicUserObject.nick;
        userIdentityObject.displayName = str;
        userIdentityObject.nick = str;
        userIdentityObject.isActive = basicUserObject.isFinish;
        return userIdentityObject;
    }

    /**
     * Maps a chat member's user and tags it source 3 (SOURCE_CONVERSATION_MEMBER). uid comes from
     * openId. The alias is preferred over the nickname for both displayName and pinyin, while nick
     * always keeps the raw nickname.
     */
    public static UserIdentityObject getUserIdentityObject(Member member) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35343")) {
            return (UserIdentityObject) ipChange.ipc$dispatch("35343", new Object[]{member});
        }
        UserIdentityObject userIdentityObject = new UserIdentityObject();
        userIdentityObject.uid = member.user().openId();
        userIdentityObject.mobile = member.user().mobile();
        userIdentityObject.mediaId = member.user().avatar();
        userIdentityObject.nick = member.user().nickname();
        userIdentityObject.displayName = TextUtils.isEmpty(member.user().alias()) ? member.user().nickname() : member.user().alias();
        userIdentityObject.source = 3;
        boolean empty = TextUtils.isEmpty(member.user().aliasPinyin());
        User user = member.user();
        userIdentityObject.nickPinyin = empty ? user.nicknamePinyin() : user.aliasPinyin();
        return userIdentityObject;
    }

    /**
     * Tags the result source 4 (SOURCE_COMMON_CONTACT), and the second assignment of 4 leaves it
     * unchanged. The alias is preferred for displayName and pinyin, the same way as for profiles.
     */
    public static UserIdentityObject getUserIdentityObject(CommonContactObject commonContactObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35348")) {
            return (UserIdentityObject) ipChange.ipc$dispatch("35348", new Object[]{commonContactObject});
        }
        UserIdentityObject userIdentityObject = new UserIdentityObject();
        userIdentityObject.uid = commonContactObject.uid;
        userIdentityObject.mobile = commonContactObject.mobile;
        userIdentityObject.mediaId = commonContactObject.avatarMediaId;
        String str = commonContactObject.nick;
        userIdentityObject.nick = str;
        userIdentityObject.displayName = TextUtils.isEmpty(commonContactObject.alias) ? str : commonContactObject.alias;
        userIdentityObject.source = 4;
        userIdentityObject.isDataComplete = commonContactObject.isDataComplete;
        userIdentityObject.nickPinyin = TextUtils.isEmpty(commonContactObject.aliasPinyin) ? commonContactObject.nickPinyin : commonContactObject.aliasPinyin;
        userIdentityObject.email = commonContactObject.email;
        userIdentityObject.dingTalkId = commonContactObject.dingTalkId;
        userIdentityObject.isActive = commonContactObject.isActive;
        userIdentityObject.source = 4;
        return userIdentityObject;
    }

    /**
     * Tags a phone contact source 1 (SOURCE_LOCAL_CONTACT). The phone number becomes mobile and
     * name fills both displayName and nick. The record is always marked incomplete, and
     * needFilterMobile is false.
     */
    public static UserIdentityObject getUserIdentityObject(LocalContactObject localContactObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35370")) {
            return (UserIdentityObject) ipChange.ipc$dispatch("35370", new Object[]{localContactObject});
        }
        UserIdentityObject userIdentityObject = new UserIdentityObject();
        userIdentityObject.uid = localContactObject.uid;
        userIdentityObject.mobile = localContactObject.phoneNumber;
        String str = localContactObject.name;
        userIdentityObject.displayName = str;
        userIdentityObject.source = 1;
        userIdentityObject.isDataComplete = false;
        userIdentityObject.nick = str;
        userIdentityObject.nickPinyin = localContactObject.pinyin;
        userIdentityObject.isActive = localContactObject.isActive;
        userIdentityObject.company = localContactObject.company;
        userIdentityObject.title = localContactObject.jobTitle;
        userIdentityObject.needFilterMobile = false;
        return userIdentityObject;
    }

    /**
     * A null member gives a blank instance. Otherwise name fills both nick and displayName, and
     * source stays 0.
     */
    public static UserIdentityObject getUserIdentityObject(OrgMemberObject orgMemberObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35378")) {
            return (UserIdentityObject) ipChange.ipc$dispatch("35378", new Object[]{orgMemberObject});
        }
        UserIdentityObject userIdentityObject = new UserIdentityObject();
        if (orgMemberObject != null) {
            userIdentityObject.uid = orgMemberObject.uid;
            String str = orgMemberObject.name;
            userIdentityObject.nick = str;
            userIdentityObject.displayName = str;
            userIdentityObject.mobile = orgMemberObject.mobile;
            userIdentityObject.mediaId = orgMemberObject.avatarMediaId;
        }
        return userIdentityObject;
    }

    /**
     * Starts from the profile-based instance, tagged source 2, then overlays org data when an
     * employee base model is present, switching source to 0. The org uid is used only when the
     * profile gave none. Example: profile uid 0 and org uid 42 give uid 42.
     */
    public static UserIdentityObject getUserIdentityObject(UserEmployeeInfoModel userEmployeeInfoModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35386")) {
            return (UserIdentityObject) ipChange.ipc$dispatch("35386", new Object[]{userEmployeeInfoModel});
        }
        UserIdentityObject userIdentityObject = new UserIdentityObject();
        if (userEmployeeInfoModel != null) {
            UserProfileModel userProfileModel = userEmployeeInfoModel.userProfileModel;
            OrgEmployeeBaseModel orgEmployeeBaseModel = userEmployeeInfoModel.employeeBaseModel;
            // The result of this call replaces the blank instance made above, so every profile
            // field set here survives unless the org block overwrites it.
            userIdentityObject = getUserIdentityObject(UserProfileObject.fromIDLModel(userProfileModel));
            if (orgEmployeeBaseModel != null) {
                if (userIdentityObject.uid == 0) {
                    userIdentityObject.uid = ConvertVoUtil.convertLong(orgEmployeeBaseModel.uid);
                }
                userIdentityObject.source = 0;
                userIdentityObject.oid = ConvertVoUtil.convertLong(orgEmployeeBaseModel.orgId);
                userIdentityObject.orgUserName = orgEmployeeBaseModel.name;
                // nick takes the displayName that was chosen from the profile's alias or nick, not
                // the org name, which goes to orgUserName.
                userIdentityObject.nick = userIdentityObject.displayName;
                userIdentityObject.isDataComplete = true;
                userIdentityObject.nickPinyin = orgEmployeeBaseModel.namePinyin;
                userIdentityObject.staffId = orgEmployeeBaseModel.staffId;
                if (TextUtils.isEmpty(orgEmployeeBaseModel.orgAuthEmail)) {
                    userIdentityObject.orgMail = orgEmployeeBaseModel.orgEmail;
                } else {
                    userIdentityObject.orgMail = orgEmployeeBaseModel.orgAuthEmail;
                }
                // The profile model's orgEmail is used only when neither org email is set.
                if (TextUtils.isEmpty(userIdentityObject.orgMail) && userProfileModel != null) {
                    userIdentityObject.orgMail = userProfileModel.orgEmail;
                }
            }
        }
        return userIdentityObject;
    }
}
