/*
 * Static helpers that read the signed-in user's identifiers from ContactInterface for placeholder
 * substitution in URL settings. Each returns an empty string when the profile or main organization
 * is unavailable.
 */
package com.alibaba.android.rimet.biz.fastconfig.engine;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.OrgInfoObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class FastConfigUtils {
    private static transient IpChange $ipChange;

    /**
     * Throws so the class cannot be instantiated, even through reflection.
     */
    private FastConfigUtils() {
        throw new AssertionError();
    }

    /**
     * Returns the current profile's dingTalkId field as is, or an empty string when there is no
     * profile.
     */
    public static String getDingtalkId() {
        if (AndroidInstantRuntime.support($ipChange, "39593")) {
            return (String) $ipChange.ipc$dispatch("39593", new Object[0]);
        }
        UserProfileObject userProfileObject = ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
        if (userProfileObject == null) {
            return "";
        }
        return userProfileObject.dingTalkId;
    }

    /**
     * Returns the corpId of the user's main organization, or an empty string when either the
     * employee record or its orgDetail is missing.
     */
    public static String getMainCoprid() {
        OrgInfoObject orgInfoObject;
        if (AndroidInstantRuntime.support($ipChange, "39621")) {
            return (String) $ipChange.ipc$dispatch("39621", new Object[0]);
        }
        OrgEmployeeExtensionObject staffObject = ContactInterface.getInterfaceImpl().getCurrentUserMainOrg();
        if (!(staffObject == null || (orgInfoObject = staffObject.orgDetail) == null)) {
            return orgInfoObject.corpId;
        }
        return "";
    }

    /**
     * Returns the orgStaffId of the user's main-organization employee record, or an empty string
     * when there is none.
     */
    public static String getUserId() {
        if (AndroidInstantRuntime.support($ipChange, "39633")) {
            return (String) $ipChange.ipc$dispatch("39633", new Object[0]);
        }
        OrgEmployeeObject staffObject = ContactInterface.getInterfaceImpl().getCurrentUserMainOrg();
        if (staffObject == null) {
            return "";
        }
        return staffObject.orgStaffId;
    }
}
