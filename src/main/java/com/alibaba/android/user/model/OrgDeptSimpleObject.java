/*
 * Converts a department reference (organization id, department id and name) between
 * OrgDeptSimpleModel and this object. Equality and hashing use the two ids alone, so instances
 * behave consistently in sets and as map keys.
 */
package com.alibaba.android.user.model;

import com.google.gson.annotations.Expose;
import com.pnf.dex2jar7;

import java.io.Serializable;

import unnamed.UnboxUtils;
import com.alibaba.android.user.idl.models.OrgDeptSimpleModel;

public class OrgDeptSimpleObject implements Serializable {
    private static final long serialVersionUID = -6657246763399039748L;

    @Expose
    public long orgId;      //企业ID
    @Expose
    public long deptId;     //部门ID
    @Expose
    public String deptName; //部门名称

    public static OrgDeptSimpleObject fromIDLModel(OrgDeptSimpleModel orgDeptSimpleModel) {
        if (orgDeptSimpleModel == null) {
            return null;
        }

        OrgDeptSimpleObject orgDeptSimpleObject = new OrgDeptSimpleObject();
        // Missing ids unbox to 0.
        orgDeptSimpleObject.orgId = UnboxUtils.unbox(orgDeptSimpleModel.orgId, 0L);
        orgDeptSimpleObject.deptId = UnboxUtils.unbox(orgDeptSimpleModel.deptId, 0L);
        orgDeptSimpleObject.deptName = orgDeptSimpleModel.deptName;

        return orgDeptSimpleObject;
    }

    public OrgDeptSimpleModel toIDLModel() {
        dex2jar7.record(dex2jar7.isEnabled() ? 1 : 0);
        OrgDeptSimpleModel orgDeptSimpleModel = new OrgDeptSimpleModel();
        orgDeptSimpleModel.orgId = orgId;
        orgDeptSimpleModel.deptId = deptId;
        orgDeptSimpleModel.deptName = deptName;
        return orgDeptSimpleModel;
    }

    /**
     * deptName is ignored, so two objects with the same orgId and deptId are equal even when their
     * names differ.
     */
    @Override
    public boolean equals(Object the) {
        dex2jar7.record(dex2jar7.isEnabled() ? 1 : 0);

        if (this == the) {
            return true;
        }

        // Because classes are compared with getClass, an instance of a subclass never equals a
        // plain OrgDeptSimpleObject.
        if (the == null || getClass() != the.getClass()) {
            return false;
        }

        OrgDeptSimpleObject that = (OrgDeptSimpleObject)the;

        if (this.orgId != that.orgId) {
            return false;
        }

        if (this.deptId != that.deptId) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds each long into an int by XOR-ing its high and low halves, then combines the two
        // with 31, using the same fields as equals. For example, orgId 1 and deptId 2 give 31*1+2
        // = 33.
        int result = (int) (orgId ^ (orgId >>> 32));
        result = 31 * result + (int) (deptId ^ (deptId >>> 32));
        return result;
    }
}
