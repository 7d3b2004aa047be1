// Stand-in for the Alipay verify-identity SDK's device info. The device ids (apdid) come from the
// Alipay security SDK, which is not on this host, so they stay empty unless set.
package com.alipay.mobile.verifyidentity.info;

public class AppInfo {

    private static final AppInfo INSTANCE = new AppInfo();

    private String apdid = "";
    private String apdidToken = "";

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public String getApdid() {
        return apdid;
    }

    public void setApdid(String apdid) {
        this.apdid = apdid == null ? "" : apdid;
    }

    public String getApdidToken() {
        return apdidToken;
    }

    public void setApdidToken(String apdidToken) {
        this.apdidToken = apdidToken == null ? "" : apdidToken;
    }
}
