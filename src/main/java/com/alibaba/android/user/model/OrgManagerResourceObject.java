/*
 * Converts a single manager resource (id, name, icon, description, grant flag and domain name)
 * between OrgManagerResourceModel and this object. equals and hashCode use the same three fields,
 * resourceId, isGrant and domainName, so equal objects always hash alike.
 */
package com.alibaba.android.user.model;

import com.google.gson.annotations.Expose;
import com.pnf.dex2jar7;

import java.io.Serializable;

import unnamed.UnboxUtils;
import unnamed.OrgManagerResourceModel;

public class OrgManagerResourceObject implements Serializable {
    private static final long serialVersionUID = -5916147803317670178L;

    @Expose
    public long resourceId;
    @Expose
    public String name;
    @Expose
    public String icon;
    @Expose
    public String desc;
    @Expose
    public boolean isGrant;
    @Expose
    public String domainName;

    public static OrgManagerResourceObject fromIDLModel(OrgManagerResourceModel orgManagerResourceModel) {
        if (orgManagerResourceModel == null) {
            return null;
        }

        OrgManagerResourceObject orgManagerResourceObject = new OrgManagerResourceObject();
        // A missing resourceId becomes 0, and a missing isGrant becomes false.
        orgManagerResourceObject.resourceId = UnboxUtils.unbox(orgManagerResourceModel.resourceId, 0L);
        orgManagerResourceObject.name = orgManagerResourceModel.name;
        orgManagerResourceObject.icon = orgManagerResourceModel.icon;
        orgManagerResourceObject.desc = orgManagerResourceModel.desc;
        orgManagerResourceObject.isGrant = UnboxUtils.unbox(orgManagerResourceModel.isGrant, false);
        orgManagerResourceObject.domainName = orgManagerResourceModel.domainName;
        return orgManagerResourceObject;
    }

    public OrgManagerResourceModel toIDLModel() {
        dex2jar7.record(dex2jar7.isEnabled() ? 1 : 0);
        OrgManagerResourceModel orgManagerResourceModel = new OrgManagerResourceModel();
        orgManagerResourceModel.resourceId = resourceId;
        orgManagerResourceModel.name = name;
        orgManagerResourceModel.icon = icon;
        orgManagerResourceModel.desc = desc;
        orgManagerResourceModel.isGrant = isGrant;
        orgManagerResourceModel.domainName = domainName;
        return orgManagerResourceModel;
    }

    /**
     * name, icon and desc are ignored. The same resource with a different label is equal, but the
     * same resourceId with a different grant flag or domain is not.
     */
    @Override
    public boolean equals(Object the) {
        dex2jar7.record(dex2jar7.isEnabled() ? 1 : 0);

        if (this == the) {
            return true;
        }

        if (the == null || getClass() != the.getClass()) {
            return false;
        }

        OrgManagerResourceObject that = (OrgManagerResourceObject)the;

        if (this.resourceId != that.resourceId) {
            return false;
        }

        if (this.isGrant != that.isGrant) {
            return false;
        }

        // Domains are compared with nulls allowed: two null domains match, and a null domain never
        // matches a non-null one.
        if (this.domainName != null) {
            return this.domainName.equals(that.domainName);
        }

        return that.domainName == null;

    }

    @Override
    public int hashCode() {
        // Combines the equals fields in the same order with multiplier 31. For example, resourceId
        // 1, isGrant true and domainName null give (31*1+1)*31+0 = 992.
        int result = (int) (resourceId ^ (resourceId >>> 32));
        result = 31 * result + (isGrant ? 1 : 0);
        result = 31 * result + (domainName != null ? domainName.hashCode() : 0);
        return result;
    }
}
