package com.alibaba.android.dingtalk.userbase.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * The org the current user created last, kept in the cache under "pref_last_create_org_info"
 * plus the uid so the create-org page of a micro app can read it back.
 */
public class CreateNewOrgInfo implements Serializable {

    private static final long serialVersionUID = -2418315026791233712L;

    @Expose
    public long orgId;

    @Expose
    public String corpId;

    @Expose
    public String orgName;

    @Expose
    public String province;

    @Expose
    public String city;

    @Expose
    public int scale;

    @Expose
    public IndustryObject industryObject;
}
