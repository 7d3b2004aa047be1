/*
 * Converts a management role between its Gson-exposed, serializable client form and
 * OrgManagerRoleModel, in both directions. fromIDLModel builds a new object from a model, and
 * toIDLModel builds a new model from this object. Each copies the two ids and converts the
 * members, scope and granted-resource lists element by element through the element types' own
 * fromIDLModel/toIDLModel. A list that is null or empty on the source stays null on the result,
 * and null elements are dropped, so a round trip turns an empty list into null.
 */
package com.alibaba.android.user.model;

import com.google.gson.annotations.Expose;
import com.pnf.dex2jar7;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.OrgEmployeeSimpleModel;
import unnamed.OrgManagerResourceModel;
import unnamed.OrgManagerRoleModel;
import unnamed.ValueUtils;

/**
 * 企业限权角色对象
 */
public class OrgManagerRoleObject implements Serializable {

    private static final long serialVersionUID = 7788054716367624431L;

    @Expose public long roleId;
    @Expose public long orgId;
    @Expose public List<OrgEmployeeSimpleObject> members; // 角色管理员列表
    @Expose public OrgManagerScopeObject scope;
    @Expose public List<OrgManagerResourceObject> grantResources;

    /**
     * Returns null for a null model; roleId and orgId go through ValueUtils.orDefault with 0L as
     * the default. For example, a model with members [a, null, b] yields a members list of two
     * converted entries, a then b, in source order.
     */
    public static OrgManagerRoleObject fromIDLModel(OrgManagerRoleModel idlModel) {
        if (idlModel == null) {
            return null;
        }

        OrgManagerRoleObject object = new OrgManagerRoleObject();
        object.roleId = ValueUtils.orDefault(idlModel.roleId, 0L);
        object.orgId = ValueUtils.orDefault(idlModel.orgId, 0L);
        if (idlModel.members != null && !idlModel.members.isEmpty()) {
            // Capacity is the source size, which still counts the null elements that the loop then
            // skips.
            object.members = new ArrayList<OrgEmployeeSimpleObject>(idlModel.members.size());
            for (OrgEmployeeSimpleModel member : idlModel.members) {
                if (member != null) {
                    object.members.add(OrgEmployeeSimpleObject.fromIDLModel(member));
                }
            }
        }
        if (idlModel.scope != null) {
            object.scope = OrgManagerScopeObject.fromIDLModel(idlModel.scope);
        }
        if (idlModel.grantResources != null && !idlModel.grantResources.isEmpty()) {
            object.grantResources = new ArrayList<OrgManagerResourceObject>(idlModel.grantResources.size());
            for (OrgManagerResourceModel resource : idlModel.grantResources) {
                if (resource != null) {
                    object.grantResources.add(OrgManagerResourceObject.fromIDLModel(resource));
                }
            }
        }
        return object;
    }

    /**
     * Fills a fresh model from the current fields; roleId and orgId are copied as they are,
     * including 0, and the lists follow the same null, empty and null-element rules as
     * fromIDLModel.
     */
    public OrgManagerRoleModel toIDLModel() {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        OrgManagerRoleModel idlModel = new OrgManagerRoleModel();
        idlModel.roleId = roleId;
        idlModel.orgId = orgId;
        if (members != null && !members.isEmpty()) {
            idlModel.members = new ArrayList<OrgEmployeeSimpleModel>(members.size());
            for (OrgEmployeeSimpleObject object : members) {
                if (object != null) {
                    idlModel.members.add(object.toIDLModel());
                }
            }
        }
        if (scope != null) {
            idlModel.scope = scope.toIDLModel();
        }
        if (grantResources != null && !grantResources.isEmpty()) {
            idlModel.grantResources = new ArrayList<OrgManagerResourceModel>(grantResources.size());
            for (OrgManagerResourceObject object : grantResources) {
                if (object != null) {
                    idlModel.grantResources.add(object.toIDLModel());
                }
            }
        }
        return idlModel;
    }
}
