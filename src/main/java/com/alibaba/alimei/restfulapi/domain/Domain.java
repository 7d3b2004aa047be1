/*
 * Plain holder for one account's set of service host names: auth, API, dentry, file, preview and
 * space preview. DomainDataSourceImpl turns it into JSON with Gson and stores it under
 * accountName, so the field names make up the stored format.
 */
package com.alibaba.alimei.restfulapi.domain;

public class Domain {

    /**
     * Used as the storage key in DomainDataSourceImpl, so a Domain with a different account name
     * is saved under a separate entry.
     */
    private String accountName;
    private String authDomain;
    private String apiDomain;
    private String dentryDomain;
    private String fileDomain;
    private String previewDomain;
    private String spacePreviewDomain;

    public String getAccountName() {
        return accountName;
    }

    public String getApiDomain() {
        return apiDomain;
    }

    public String getAuthDomain() {
        return authDomain;
    }

    public String getDentryDomain() {
        return dentryDomain;
    }

    public String getFileDomain() {
        return fileDomain;
    }

    public String getPreviewDomain() {
        return previewDomain;
    }

    public String getSpacePreviewDomain() {
        return spacePreviewDomain;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setApiDomain(String apiDomain) {
        this.apiDomain = apiDomain;
    }

    public void setAuthDomain(String authDomain) {
        this.authDomain = authDomain;
    }

    public void setDentryDomain(String dentryDomain) {
        this.dentryDomain = dentryDomain;
    }

    public void setFileDomain(String fileDomain) {
        this.fileDomain = fileDomain;
    }

    public void setPreviewDomain(String previewDomain) {
        this.previewDomain = previewDomain;
    }

    public void setSpacePreviewDomain(String spacePreviewDomain) {
        this.spacePreviewDomain = spacePreviewDomain;
    }
}
