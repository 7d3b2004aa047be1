/*
 * Holds an organization access point's binding settings as public mutable fields: whether it is
 * bound, its SSID, the Wi-Fi connection scope as a raw int plus display text, and flags for hidden
 * departments and station authorization. toString lists all seven fields.
 */
package com.alibaba.android.dingtalk.alpha.bean;

import com.pnf.dex2jar5;

public final class OrgApBindConfig {
    public boolean hasBinded;
    public boolean hasHideDepts;
    public boolean stationAuthorizedAllowed;
    public boolean stationAuthorizedOn;
    public int connectWifiScope;
    public String connectWifiScopeText;
    public String ssid;

    /**
     * Pairs WHOLE_EMPLOYEES with 1 and PARTIAL_EMPLOYEES with 2. Nothing in this class converts
     * connectWifiScope to or from these constants.
     */
    public enum ConnectWifiScope {
        WHOLE_EMPLOYEES(1),
        PARTIAL_EMPLOYEES(2);
        
        int mValue;

        ConnectWifiScope(int value) {
            this.mValue = value;
        }
    }

    @Override
    public final String toString() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        StringBuilder sb = new StringBuilder("OrgApBindConfig{");
        sb.append("hasBinded=").append(this.hasBinded);
        // String fields are wrapped in single quotes, so a null ssid prints as 'null'.
        sb.append(", ssid='").append(this.ssid).append('\'');
        sb.append(", connectWifiScope=").append(this.connectWifiScope);
        sb.append(", connectWifiScopeText='").append(this.connectWifiScopeText).append('\'');
        sb.append(", hasHideDepts=").append(this.hasHideDepts);
        sb.append(", stationAuthorizedOn=").append(this.stationAuthorizedOn);
        sb.append(", stationAuthorizedAllowed=").append(this.stationAuthorizedAllowed);
        sb.append('}');
        return sb.toString();
    }
}
