/*
 * A project member item of the v2 sync API. ItemV2 supplies itemId and action, and accessors exist
 * only for the email and display name.
 */
package com.alibaba.alimei.restfulapi.v2.data;

/**
 * A member of a project: alias email, display name and role.
 */
public class ProjectMember extends ItemV2 {

    /**
     * projectId and role have no accessors, so they are read and written through these public
     * fields.
     */
    public String projectId;
    public String aliasEmail;
    public String displayName;
    public int role;

    public String getAliasEmail() {
        return aliasEmail;
    }

    public void setAliasEmail(String aliasEmail) {
        this.aliasEmail = aliasEmail;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
