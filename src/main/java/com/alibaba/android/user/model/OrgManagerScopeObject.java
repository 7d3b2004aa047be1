/*
 * Describes the range a management role covers, a type code plus an optional list of departments,
 * and converts it to and from OrgManagerScopeIdl. Departments are converted one by one through
 * OrgDeptSimpleObject. Null entries are dropped, and a null or empty list is left null. equals
 * compares type and the department lists through CollectionUtils.isEqual.
 */
package com.alibaba.android.user.model;

import com.google.gson.annotations.Expose;
import com.pnf.dex2jar7;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils;
import com.alibaba.android.user.idl.models.OrgDeptSimpleModel;
import unnamed.OrgManagerScopeIdl;
import unnamed.ValueUtils;

/**
 * 管理员身份作用域范围
 */
public class OrgManagerScopeObject implements Serializable {

    private static final long serialVersionUID = 74030464037425302L;

    /**
     * 作用域类型：1- 全公司，2-自己所属部门，3-指定部门
     */
    public static final int TYPE_ALL_DEPT = 1;
    public static final int TYPE_CURRENT_DEPT = 2;
    public static final int TYPE_CERTAIN_DEPT = 3;
    /**
     * Meant to hold one of the TYPE_ constants; fromIDLModel passes 0 as the default to
     * ValueUtils.orDefault, and 0 matches none of them.
     */
    @Expose public int type;
    /**
     * May be null; neither conversion ever produces an empty list here.
     */
    @Expose public List<OrgDeptSimpleObject> depts;


    /**
     * Returns null for a null model. For example, a model with type 3 and depts [d1, null] gives
     * type 3 and a one-element list holding d1 converted.
     */
    public static OrgManagerScopeObject fromIDLModel(OrgManagerScopeIdl idlModel) {
        if (idlModel == null) {
            return null;
        }

        OrgManagerScopeObject object = new OrgManagerScopeObject();
        object.type = ValueUtils.orDefault(idlModel.type, 0);
        if (idlModel.depts != null && idlModel.depts.size() > 0) {
            object.depts = new ArrayList<OrgDeptSimpleObject>(idlModel.depts.size());
            for (OrgDeptSimpleModel dept : idlModel.depts) {
                if (dept != null) {
                    object.depts.add(OrgDeptSimpleObject.fromIDLModel(dept));
                }
            }
        }

        return object;
    }

    public OrgManagerScopeIdl toIDLModel() {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        OrgManagerScopeIdl idlModel = new OrgManagerScopeIdl();
        idlModel.type = type;
        if (depts != null && depts.size() > 0) {
            idlModel.depts = new ArrayList<OrgDeptSimpleModel>(depts.size());
            for (OrgDeptSimpleObject dept : depts) {
                if (dept != null) {
                    idlModel.depts.add(dept.toIDLModel());
                }
            }
        }

        return idlModel;
    }

    /**
     * Comparing getClass means a subclass instance never equals an OrgManagerScopeObject. Two
     * scopes with the same type but different department lists are unequal, yet they share a hash
     * code.
     */
    @Override
    public boolean equals(Object o) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OrgManagerScopeObject that = (OrgManagerScopeObject) o;
        return type == that.type
            && CollectionUtils.isEqual(depts, that.depts);
    }

    /**
     * Hashes on type alone, so it stays consistent with equals whatever
     * CollectionUtils.isEqual treats as equal lists.
     */
    @Override
    public int hashCode() {
        return type;
    }
}
