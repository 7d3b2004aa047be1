package com.alibaba.dingtalk.oabase.models;

import android.content.Context;

import java.io.Serializable;

import unnamed.AppContextHolder;

/**
 * Row of the work-tab org switcher: either an organization (with its apps) or the plain work tab
 * entry (no organization).
 */
public class OrgMicroAPPObjectWrapper implements Serializable {

    private final OrgMicroAPPObject mApp;
    private final String mWorkTabName;

    public OrgMicroAPPObjectWrapper(OrgMicroAPPObject app) {
        mApp = app;
        mWorkTabName = null;
    }

    public OrgMicroAPPObjectWrapper(String workTabName) {
        mApp = null;
        mWorkTabName = workTabName;
    }

    public OrgMicroAPPObject getApp() {
        return mApp;
    }

    public boolean isOrgType() {
        return mApp != null;
    }

    public boolean isWorkTab() {
        return mApp == null;
    }

    public String getWorkTabName() {
        return mWorkTabName;
    }

    public long getOrgId() {
        return mApp == null ? 0L : mApp.orgId;
    }

    public String getOrgName() {
        if (mApp == null) {
            return null;
        }
        return mApp.orgNameAlias != null && mApp.orgNameAlias.length() > 0 ? mApp.orgNameAlias : mApp.orgName;
    }

    public String getOrgIcon() {
        return mApp == null ? null : mApp.orgIcon;
    }

    /**
     * True when this row is the organization the user is currently in.
     */
    public boolean isSelected(Context context) {
        long current = AppContextHolder.getInstance().getCurrentOrgId();
        return mApp != null ? current == mApp.orgId : current <= 0;
    }
}
