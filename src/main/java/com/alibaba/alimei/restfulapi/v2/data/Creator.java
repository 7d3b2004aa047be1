/*
 * Plain holder for an alias email and a display name; each setter stores its argument as given,
 * with no checks, and each getter returns it.
 */
package com.alibaba.alimei.restfulapi.v2.data;

public class Creator {
    protected String aliasEmail;
    protected String displayName;

    public String getAliasEmail() {
        return aliasEmail;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setAliasEmail(String aliasEmail) {
        this.aliasEmail = aliasEmail;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
