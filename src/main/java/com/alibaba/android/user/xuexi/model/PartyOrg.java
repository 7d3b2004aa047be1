/*
 * Holds one organisation's id, name, parent id and a yes/no flag, each behind plain accessors.
 */
package com.alibaba.android.user.xuexi.model;

import java.io.Serializable;

public class PartyOrg implements Serializable {
    Long mOrgId;
    String mOrgIdName;
    boolean mIsAuth;

    public Long getOrgId() {
        return mOrgId;
    }

    public String getOrgIdName() {
        return mOrgIdName;
    }

    public Long getSuperOrgId() {
        return mSuperOrgId;
    }

    Long mSuperOrgId;

    public boolean isAuth() {
        return mIsAuth;
    }

    public void setIsAuth(boolean isAuth) {
        this.mIsAuth = isAuth;
    }

    /**
     * Takes a primitive long that is boxed on assignment, so an id set here is never null; only an
     * unset id reads back null.
     */
    public void setOrgId(long mOrgId) {
        this.mOrgId = mOrgId;
    }

    public void setOrgIdName(String orgIdName) {
        this.mOrgIdName = orgIdName;
    }

    public void setSuperOrgId(Long superOrgId) {
        this.mSuperOrgId = superOrgId;
    }
}
