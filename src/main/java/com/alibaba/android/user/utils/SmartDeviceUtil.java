/*
 * Builds URLs tagged with a source query parameter and filters the current user's org memberships
 * through isBindSmartDevice. JUMP_SOURCE_CONTACT and JUMP_SOURCE_USER_PROFILE are values a caller
 * can pass as that key.
 */
package com.alibaba.android.user.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class SmartDeviceUtil {
    public static final String JUMP_SOURCE_CONTACT = "4";
    public static final String JUMP_SOURCE_USER_PROFILE = "3";
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * Returns null for a null url. Returns the url parsed as it is when the url is empty or the
     * key is null or empty. Otherwise it appends source=key: for example, "page?a=1" with key "3"
     * gives "page?a=1&source=3". Uri.Builder appends, so an existing source parameter is kept and
     * a second one is added.
     */
    public static Uri genUriWithSourceStatisticKey(String url, String key) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79434")) {
            return (Uri) ipChange.ipc$dispatch("79434", new Object[]{url, key});
        } else if (url == null) {
            return null;
        } else {
            if ("".equals(url) || TextUtils.isEmpty(key)) {
                return Uri.parse(url);
            }
            Uri.Builder builder = Uri.parse(url).buildUpon();
            builder.appendQueryParameter("source", key);
            return builder.build();
        }
    }

    public static List<OrgEmployeeExtensionObject> getOrgsBindingSmartDevice() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79437")) {
            return (List) ipChange.ipc$dispatch("79437", new Object[0]);
        }
        UserProfileExtensionObject userProfile = ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
        // Null comes back when there is no profile or it has no org memberships. A profile whose
        // orgs all fail the check gives an empty list instead, so callers must handle both
        // results.
        if (userProfile == null || userProfile.orgEmployees == null || userProfile.orgEmployees.isEmpty()) {
            return null;
        }
        List<OrgEmployeeExtensionObject> OrgEmployeesHasSmartDevice = new ArrayList<>();
        for (OrgEmployeeExtensionObject orgEmployee : userProfile.orgEmployees) {
            // Null entries in orgEmployees are skipped, and the order of the profile's list is
            // kept.
            if (orgEmployee != null && isBindSmartDevice(orgEmployee.orgId)) {
                OrgEmployeesHasSmartDevice.add(orgEmployee);
            }
        }
        return OrgEmployeesHasSmartDevice;
    }

    public static boolean isBindSmartDevice(long orgId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79440")) {
            return ((Boolean) ipChange.ipc$dispatch("79440", new Object[]{Long.valueOf(orgId)})).booleanValue();
        }
        return false;
    }
}
