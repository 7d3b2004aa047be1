/*
 * Builds user intimacy entries from four sources: the signed-in user's own profile and main org,
 * an org search hit, a UserIdentityObject, or a pushed UserIntimacyPushModel. It also maps an
 * entry back to a UserIdentityObject. Each factory creates a fresh object. All but fromIdl stamp
 * modifidTime with IMUtils.currentTime; fromIdl keeps the pushed time. A missing source gives
 * null, while a missing nested part only leaves its fields at their defaults. Each method first
 * lets a runtime replacement in $ipChange answer when AndroidInstantRuntime.support reports one.
 */
package com.alibaba.android.search.model.idl.objects;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.search.base.idl.object.SearchExtra2OrgModel;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.HighlightUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.wukong.im.base.IMUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class UserIntimacyPushObject extends BaseIntimacyPushObject {

    private static transient IpChange $ipChange;

    public long uid;
    public String nick;
    public long orgId;
    public String empName;
    public String orgName;
    public String depName;
    public String avatar;
    public long version;
    public String mobile;
    public String alias;
    /**
     * Filled only by fromOrgNodeItemObject, and only when the hit's fromSearchExtra is a
     * SearchExtra2OrgModel.
     */
    public com.alibaba.android.dingtalk.search.base.idl.object.SearchExtra2OrgModel searchExtra2OrgModel;

    /**
     * Without a runtime replacement the keyword is not examined and the result is true, even for
     * null or empty keywords.
     */
    public boolean matchHightlightKeyword(String keyword) {
        if (AndroidInstantRuntime.support($ipChange, "48745")) {
            return ((Boolean) $ipChange.ipc$dispatch("48745", new Object[]{this, keyword})).booleanValue();
        }

        return true;
    }

    /**
     * Returns null when there is no current profile, even if a main org exists. The entry gets
     * MAX_SCORE, the same ceiling that fromUserIdentity clamps to.
     */
    public static UserIntimacyPushObject currentUserRecommendObject() {
        if (AndroidInstantRuntime.support($ipChange, "48701")) {
            return (UserIntimacyPushObject) $ipChange.ipc$dispatch("48701", new Object[0]);
        }

        UserProfileObject selfObj = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
        // Fetched before the profile check, so this contact lookup runs even when the method then
        // returns null.
        OrgEmployeeObject empObj = ContactInterface.getInterfaceImpl().getCurrentUserMainOrg();

        if (selfObj != null) {
            UserIntimacyPushObject score = new UserIntimacyPushObject();
            score.uid = selfObj.uid;

            score.score = MAX_SCORE;
            score.modifidTime = IMUtils.currentTime();
            score.nick = selfObj.nick;
            score.avatar = selfObj.avatarMediaId;

            // Without a main org, orgId stays 0 and the org, department and employee names stay
            // null.
            if (empObj != null) {
                score.orgId = empObj.orgId;
                score.orgName = empObj.orgName;

                // Only the first department is used. An empty list or a null first element leaves
                // depName null.
                if (empObj.deptList != null && !empObj.deptList.isEmpty() && empObj.deptList.get(0) != null) {
                    score.depName = empObj.deptList.get(0).deptName;
                }

                // empName starts as orgUserName. A non-blank orgNickName is then joined after it
                // through getAppendString, wrapped in "(" and ")".
                score.empName = empObj.orgUserName;
                if (!StringUtils.isBlank(empObj.orgNickName)) {
                    score.empName = StringUtils.getAppendString(score.empName, "(", empObj.orgNickName, ")");
                }
            }

            return score;
        }

        return null;
    }


    /**
     * Unlike fromUserIdentity, the score is not clamped, so a value above MAX_SCORE is kept as
     * given. A null hit gives null.
     */
    public static UserIntimacyPushObject fromOrgNodeItemObject(OrgNodeItemObject object, int score) {
        if (AndroidInstantRuntime.support($ipChange, "48712")) {
            return (UserIntimacyPushObject) $ipChange.ipc$dispatch("48712", new Object[]{object, new Integer(score)});
        }
        if (object == null) {
            return null;
        }

        UserIntimacyPushObject userObject = new UserIntimacyPushObject();
        userObject.modifidTime = IMUtils.currentTime();
        // empName comes from the hit field passed through HighlightUtil.getRealString, not from
        // the employee record.
        userObject.empName = HighlightUtil.getRealString(object.hitField);
        userObject.score = score;
        OrgEmployeeObject employeeObject = object.employeeObject;
        if (employeeObject != null) {
            userObject.orgId = employeeObject.orgId;
            userObject.orgName = employeeObject.orgName;
            if (employeeObject.deptList != null && !employeeObject.deptList.isEmpty() && object.employeeObject.deptList.get(0) != null) {
                userObject.depName = object.employeeObject.deptList.get(0).deptName;
            }
        }
        // Without a profile, uid stays 0 and nick and avatar stay null.
        if (object.userProfileObject != null) {
            userObject.uid = object.userProfileObject.uid;
            userObject.avatar = object.userProfileObject.avatarMediaId;
            userObject.nick = object.userProfileObject.nick;
        }
        if (object.fromSearchExtra instanceof SearchExtra2OrgModel) {
            userObject.searchExtra2OrgModel = (SearchExtra2OrgModel) object.fromSearchExtra;
        }

        return userObject;
    }

    /**
     * score is clamped only from above, to MAX_SCORE. depName comes from the caller because this
     * method reads no department from UserIdentityObject. displayName maps to empName, mediaId to
     * avatar, oid to orgId and company to orgName.
     */
    public static UserIntimacyPushObject fromUserIdentity(UserIdentityObject userObject, String depName, int score) {
        if (AndroidInstantRuntime.support($ipChange, "48719")) {
            return (UserIntimacyPushObject) $ipChange.ipc$dispatch("48719", new Object[]{userObject, depName, new Integer(score)});
        }
        if (userObject == null) {
            return null;
        }

        UserIntimacyPushObject object = new UserIntimacyPushObject();
        object.score = score > MAX_SCORE ? MAX_SCORE : score;
        object.modifidTime = IMUtils.currentTime();
        object.uid = userObject.uid;
        object.nick = userObject.nick;
        object.empName = userObject.displayName;
        object.avatar = userObject.mediaId;
        object.orgId = userObject.oid;
        object.orgName = userObject.company;

        object.depName = depName;

        return object;
    }

    /**
     * Reverse of fromUserIdentity for uid, names and avatar only. orgId, orgName and depName are
     * not carried back.
     */
    public static UserIdentityObject getUserIdentityObject(UserIntimacyPushObject object) {
        if (AndroidInstantRuntime.support($ipChange, "48742")) {
            return (UserIdentityObject) $ipChange.ipc$dispatch("48742", new Object[]{object});
        }
        if (object == null) {
            return null;
        }
        UserIdentityObject userIdentity = new UserIdentityObject();
        userIdentity.uid = object.uid;
        // Falls back to nick when empName is null or empty: empName "" with nick "A" gives
        // displayName "A".
        userIdentity.displayName = !TextUtils.isEmpty(object.empName) ? object.empName : object.nick;
        userIdentity.nick = object.nick;
        userIdentity.orgUserName = object.empName;
        userIdentity.mediaId = object.avatar;
        return userIdentity;
    }

    private static final long serialVersionUID = -3053185520211271111L;

    /**
     * Copies every pushed field except searchExtra2OrgModel and alias, which stay null. The
     * numeric fields go through ConvertVoUtil, and score is kept as pushed, with no clamping.
     */
    public static UserIntimacyPushObject fromIdl(com.alibaba.android.search.model.idl.models.UserIntimacyPushModel object) {
        if (AndroidInstantRuntime.support($ipChange, "48708")) {
            return (UserIntimacyPushObject) $ipChange.ipc$dispatch("48708", new Object[]{object});
        }
        if (object == null) {
            return null;
        }
        UserIntimacyPushObject userObject = new UserIntimacyPushObject();
        userObject.uid = ConvertVoUtil.convertLong(object.uid);
        userObject.score = ConvertVoUtil.convertDouble(object.score);
        userObject.modifidTime = ConvertVoUtil.convertLong(object.modifidTime);
        userObject.nick = object.nick;
        userObject.orgId = ConvertVoUtil.convertLong(object.orgId);
        userObject.empName = object.empName;
        userObject.orgName = object.orgName;
        userObject.depName = object.depName;
        userObject.avatar = object.avatar;
        userObject.version = ConvertVoUtil.convertLong(object.version);
        userObject.mobile = object.mobile;

        return userObject;
    }
}
