/*
 * Stand-in for com.aliyun.svideosdk.common.AlivcSdkConfig (the maker's short-video SDK; not served).
 */
package com.aliyun.svideosdk.common;

public class AlivcSdkConfig {
    private String mLicenseKey;
    private String mLicenseFile;

    public String getLicenseKey() {
        return mLicenseKey;
    }

    public void setLicenseKey(String licenseKey) {
        mLicenseKey = licenseKey;
    }

    public String getLicenseFile() {
        return mLicenseFile;
    }

    public void setLicenseFile(String licenseFile) {
        mLicenseFile = licenseFile;
    }
}
