package com.alibaba.android.dingtalk.guard.ui.activity;

import java.io.Serializable;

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
}
