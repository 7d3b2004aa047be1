/*
 * Converts an employee summary (organization id, user id, staff id and name) between
 * OrgEmployeeSimpleModel and this object. equals and hashCode identify employees by uid alone.
 */
package com.alibaba.android.user.model;

import com.google.gson.annotations.Expose;
import com.pnf.dex2jar7;

import java.io.Serializable;

import unnamed.UnboxUtils;
import unnamed.OrgEmployeeSimpleModel;

public class OrgEmployeeSimpleObject implements Serializable {
    private static final long serialVersionUID = -6798023374599599823L;

    @Expose
    public long orgId;
    @Expose
    public long uid;
    @Expose
    public String staffId;
    @Expose
    public String name;

    public static OrgEmployeeSimpleObject fromIDLModel(OrgEmployeeSimpleModel orgEmployeeSimpleModel) {
        if (orgEmployeeSimpleModel == null) {
            return null;
        }

        OrgEmployeeSimpleObject orgEmployeeSimpleObject = new OrgEmployeeSimpleObject();
        // Missing ids unbox to 0, so two employees that both lack a uid compare equal.
        orgEmployeeSimpleObject.orgId = UnboxUtils.unbox(orgEmployeeSimpleModel.orgId, 0L);
        orgEmployeeSimpleObject.uid = UnboxUtils.unbox(orgEmployeeSimpleModel.uid, 0L);
        orgEmployeeSimpleObject.staffId = orgEmployeeSimpleModel.staffId;
        orgEmployeeSimpleObject.name = orgEmployeeSimpleModel.name;
        return orgEmployeeSimpleObject;
    }

    public OrgEmployeeSimpleModel toIDLModel() {
        dex2jar7.record(dex2jar7.isEnabled() ? 1 : 0);
        OrgEmployeeSimpleModel orgEmployeeSimpleModel = new OrgEmployeeSimpleModel();
        orgEmployeeSimpleModel.orgId = orgId;
        orgEmployeeSimpleModel.uid = uid;
        orgEmployeeSimpleModel.staffId = staffId;
        orgEmployeeSimpleModel.name = name;
        return orgEmployeeSimpleModel;
    }

    /**
     * Only uid is compared. The same uid in two different organizations still counts as equal, and
     * name, staffId and orgId are ignored.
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

        OrgEmployeeSimpleObject that = (OrgEmployeeSimpleObject)the;

        if (this.uid != that.uid) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes uid alone, consistent with equals. For example, uid 5 hashes to 5, and uid 1L<<32
        // hashes to 1.
        return (int) (uid ^ (uid >>> 32));
    }
}
