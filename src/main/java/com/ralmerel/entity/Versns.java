package com.ralmerel.entity;

import java.io.Serializable;

/**
 * One key version of a company: the secret key and the app-key and algorithm versions it was
 * issued under. CompanyEntity keeps them by version key.
 */
public class Versns implements Serializable {
    private String key;
    private String appkeyVersion;
    private String mathematicalVersion;

    public Versns() {
    }

    public Versns(String key, String appkeyVersion, String mathematicalVersion) {
        this.key = key;
        this.appkeyVersion = appkeyVersion;
        this.mathematicalVersion = mathematicalVersion;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getAppkeyVersion() {
        return appkeyVersion;
    }

    public void setAppkeyVersion(String appkeyVersion) {
        this.appkeyVersion = appkeyVersion;
    }

    public String getMathematicalVersion() {
        return mathematicalVersion;
    }

    public void setMathematicalVersion(String mathematicalVersion) {
        this.mathematicalVersion = mathematicalVersion;
    }
}
