/*
 * Mutable holder that pairs an app id, org id and priority with an original URL and its encrypted
 * URL. The constructor sets all five fields in argument order, and each getter and setter reads or
 * replaces one field with no checks.
 */
package com.alibaba.alimei.cspace.model;

public class CryptModel {
    
    private String appId;
    private String orgId;
    private String priority;
    private String originalUrl;
    private String encryptUrl;
    
    public CryptModel(String appID, String orgID, String pri, String original, String encrypt){
        this.appId = appID;
        this.orgId = orgID;
        this.priority = pri;
        this.originalUrl = original;
        this.encryptUrl = encrypt;
    }
    
    public String getAppId() {
        return appId;
    }
    public String getEncryptUrl() {
        return encryptUrl;
    }
    public String getOrgId() {
        return orgId;
    }
    public String getOriginalUrl() {
        return originalUrl;
    }
    /**
     * The priority accessors are spelled getProirity and setProirity, so callers must use that
     * spelling.
     */
    public String getProirity() {
        return priority;
    }
    public void setAppId(String appId) {
        this.appId = appId;
    }
    public void setEncryptUrl(String encryptUrl) {
        this.encryptUrl = encryptUrl;
    }
    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }
    public void setProirity(String priority) {
        this.priority = priority;
    }
    
}
