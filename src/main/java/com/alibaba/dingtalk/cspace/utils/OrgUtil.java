/*
 * Answers which organizations a user belongs to and what role the current user holds in them,
 * reading profiles through ContactInterface. Nearly every lookup scans the profile's orgEmployees
 * list, matches on orgId and stops at the first match. getOrgName checks SpaceOrgCache first, and
 * when it finds the name in the profile it writes it back to that cache so later calls skip the
 * scan. The instance methods keep no state of their own, so the lazily created singleton only
 * gives access to them, and the static methods need no instance.
 */
package com.alibaba.dingtalk.cspace.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.dingtalk.cspace.SpaceOrgCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装一些组织和管理员的判断
 */
public class OrgUtil {

    /**
     * Volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a half-built instance.
     */
    private static volatile OrgUtil sInstance;
    private OrgUtil() {}

    /**
     * The first null check avoids locking once the instance exists; the second, inside the lock,
     * stops two racing threads from each creating one.
     */
    public static OrgUtil getInstance() {
        if(sInstance == null){
            synchronized(OrgUtil.class){
                if (sInstance == null) {
                    sInstance = new OrgUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取组织名字
     */
    public static String getOrgName(long orgId) {
        // Ids of zero or below return null without touching the cache or the profile.
        if (orgId <= 0) {
            return null;
        }
        String orgName = null;

        /*从缓存取出组织名称*/
        orgName = SpaceOrgCache.getInstance().getOrgName(orgId);

        /*缓存中不存在，再从当前用户资料查询*/
        if (!TextUtils.isEmpty(orgName)) {
            // TextUtils.isEmpty treats an empty cached name as a miss, so it falls through to the
            // profile scan.
            return orgName;
        }

        UserProfileExtensionObject userProfile = ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
        if (userProfile != null && userProfile.orgEmployees != null && !userProfile.orgEmployees.isEmpty()) {
            for (OrgEmployeeObject employee : userProfile.orgEmployees) {
                if (employee != null && employee.orgId == orgId) {
                    // The first matching entry wins, and its name is both returned and cached.
                    orgName = employee.orgName;
                    /*记录到缓存中*/
                    SpaceOrgCache.getInstance().putOrgName(orgId, employee.orgName);
                    break;
                }
            }
        }
        // Null when nothing matches, for example orgId 7 when the profile only holds orgs 3 and 5.
        return orgName;
    }

    /**
     * Returns the current user's own employee record for orgId, or null; unlike getOrgName it has
     * no guard on orgId and does not use the cache.
     */
    public OrgEmployeeExtensionObject getBelongOrgInfo(long orgId) {
        OrgEmployeeExtensionObject belongTo = null;
        UserProfileExtensionObject userProfile = ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
        if (userProfile != null && userProfile.orgEmployees != null && !userProfile.orgEmployees.isEmpty()) {
            for (OrgEmployeeExtensionObject employee : userProfile.orgEmployees) {
                if (employee != null && employee.orgId == orgId) {
                    belongTo = employee;
                    break;
                }
            }
        }
        return belongTo;
    }

    /**
     * 获取用户的主组织
     */
    public OrgEmployeeExtensionObject getMainOrgOfCurrentUser() {
        // The first entry flagged isMainOrg wins; null if no entry is flagged or the profile is
        // missing.
        UserProfileExtensionObject userProfile = ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
        if (userProfile != null && userProfile.orgEmployees != null && !userProfile.orgEmployees.isEmpty()) {
            for (OrgEmployeeExtensionObject employee : userProfile.orgEmployees) {
                if (employee != null && employee.isMainOrg) {
                    return employee;
                }
            }
        }
        return null;
    }

    /**
     * 获取某个用户的所有组织
     */
    @NonNull
    public List<String> getUserOrgList(long uid) {
        // The list is never null, matching @NonNull; it stays empty for uid of zero or below, or
        // when the profile has no org ids.
        List<String> lisOrg = new ArrayList<String>();
        if (uid <= 0) {
            return lisOrg;
        }

        // Unlike the other lookups, this reads any user's profile by uid and uses its orgIdList
        // rather than orgEmployees.
        UserProfileObject userProfile = ContactInterface.getInterfaceImpl().getUserProfile(uid);
        if (userProfile != null && userProfile.orgIdList != null && !userProfile.orgIdList.isEmpty()) {
            for (Long id : userProfile.orgIdList) {
                // Null ids are skipped and duplicates are kept, so [12, null, 34] gives ["12",
                // "34"].
                if (id == null) {
                    continue;
                }
                lisOrg.add(String.valueOf(id));
            }
        }
        return lisOrg;
    }

    /**
     * 是否当前人在orgId下是管理员
     */
    public boolean isAdminByOrgID(long orgId) {
        // Returns mIsAdmin of the first entry whose orgId matches, and false when no entry matches
        // or the profile is missing.
        UserProfileExtensionObject userProfile = ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
        if (userProfile != null && userProfile.orgEmployees != null && userProfile.orgEmployees.size() != 0) {
            for (OrgEmployeeExtensionObject o : userProfile.orgEmployees) {
                if(orgId == o.orgId){
                    return o.mIsAdmin;
                }
            }
        }
        return false;
    }

    /**
     * @Description 判断当前人是否属于orgID的成员
     */
    public boolean isBelongTheOrg(String orgID) {
        UserProfileExtensionObject userProfile = ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
        if (userProfile != null && userProfile.orgEmployees != null && userProfile.orgEmployees.size() != 0) {
            for (OrgEmployeeExtensionObject o : userProfile.orgEmployees) {
                // Compares decimal strings: "42" matches orgId 42, but "042" or null does not.
                if(TextUtils.equals(String.valueOf(o.orgId), orgID)){
                    return true ;
                }
            }
        }
        return false;
    }
    /**
     * @Description 是否为灰度空间组织（id不为0）
     */
    public boolean isGraySpaceOrg(long id) {
        // Any nonzero id counts, negative values included.
        return id != 0;
    }

    /**
     * @Description 判断当前人是否是个人用户
     */
    public static boolean isPersonUser() {
        UserProfileExtensionObject userProfile = ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
        /*orgEmployees为空或者数量为0都认为是个人用户*/
        if (userProfile != null && userProfile.orgEmployees != null && userProfile.orgEmployees.size() > 0) {
            return false;
        }
        return true;
    }

    /**
     * 给定用户资料是否是orgId中的用户
     */
    public static boolean isOrgUser(long orgId, UserProfileExtensionObject profile) {
        // Checks the given profile rather than the current user's, skipping null entries.
        if (profile == null){
            return false;
        }

        List<OrgEmployeeExtensionObject> orgEmployees = profile.orgEmployees;

        if(orgEmployees!= null && orgEmployees.size() != 0){
            for (OrgEmployeeExtensionObject o : orgEmployees) {
                if(o == null){
                    continue;
                }
                if(o.orgId == orgId){
                    return true;
                }
            }
        }

        return false;
    }
}
