package com.alibaba.android.user.settings.bean;

import java.io.Serializable;

/**
 * One of the user's orgs as the user-center channel hands it to the web page: name, id and
 * corp id (the field names are the JSON keys the page reads).
 */
public class OrganizationInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String organizationName;
    public String organizationId;
    public String corpid;

    public OrganizationInfo() {
    }

    public OrganizationInfo(String organizationName, String organizationId, String corpid) {
        this.organizationName = organizationName;
        this.organizationId = organizationId;
        this.corpid = corpid;
    }
}
