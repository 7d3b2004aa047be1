package com.alibaba.android.dingtalk.guard.ui.activity;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;

import java.io.Serializable;
import java.util.Comparator;

/**
 * An org (group) a device can be bound to during the bind flow, with the org Wi-Fi the device
 * should join.
 */
public class GroupData implements Serializable {

    private static final long serialVersionUID = 4617702419387528814L;

    public long orgId;
    public String corpId;
    public String orgName;
    public String mediaId;
    public boolean isAdmin;
    public boolean isMainOrg;
    public String wifiName;
    public String wifiPwd;

    @Override
    public String toString() {
        return "GroupData{orgId=" + orgId + ", corpId='" + corpId + "', orgName='" + orgName + "', isAdmin=" + isAdmin + '}';
    }

    /**
     * The group of one of the user's organisations; null when the entry names no organisation
     * (no org id or no corpId).
     */
    public static GroupData parseGroupData(OrgEmployeeExtensionObject employee) {
        if (employee == null || employee.orgId == 0L) {
            return null;
        }
        GroupData group = new GroupData();
        group.orgId = employee.orgId;
        group.orgName = employee.orgName;
        group.isAdmin = employee.mIsAdmin;
        group.isMainOrg = employee.isMainOrg;
        if (employee.orgDetail != null) {
            group.corpId = employee.orgDetail.corpId;
            group.mediaId = employee.orgDetail.logoMediaId;
            if (TextUtils.isEmpty(group.orgName)) {
                group.orgName = employee.orgDetail.orgName;
            }
        }
        return TextUtils.isEmpty(group.corpId) ? null : group;
    }

    /** Orgs the user manages first, then the main org, then by name. */
    public static class SortComparator implements Comparator<GroupData>, Serializable {
        @Override
        public int compare(GroupData a, GroupData b) {
            if (a.isAdmin != b.isAdmin) {
                return a.isAdmin ? -1 : 1;
            }
            if (a.isMainOrg != b.isMainOrg) {
                return a.isMainOrg ? -1 : 1;
            }
            return compareNames(a, b);
        }
    }

    /** The main org first, then the rest by name. */
    public static class GroupComparator implements Comparator<GroupData>, Serializable {
        @Override
        public int compare(GroupData a, GroupData b) {
            if (a.isMainOrg != b.isMainOrg) {
                return a.isMainOrg ? -1 : 1;
            }
            return compareNames(a, b);
        }
    }

    static int compareNames(GroupData a, GroupData b) {
        String x = a.orgName == null ? "" : a.orgName;
        String y = b.orgName == null ? "" : b.orgName;
        return x.compareTo(y);
    }
}
