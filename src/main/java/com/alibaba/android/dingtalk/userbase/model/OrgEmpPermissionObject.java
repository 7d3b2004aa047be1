/*
 * Represents an employee-permission setting and converts it to and from OrgEmpPermissionModel. It
 * holds edit and open flags, a permission type and a list of OrgNodeItemObject entries. The scalar
 * fields are copied directly, with ConvertVoUtil conversion on the way in. The permits list is
 * rebuilt element by element through OrgNodeItemObject.fromIdl and toIdl, skipping null entries in
 * both directions.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrgEmpPermissionModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgNodeItemModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrgEmpPermissionObject implements Serializable {
    /**
     * Named values for permissionType; nothing in this class restricts the field to them.
     */
    public static final int PERM_TYPE_EMPLOYEE = 0;
    public static final int PERM_TYPE_EXTERNAL = 1;
    private static final long serialVersionUID = -7091386667042142924L;
    private static transient IpChange $ipChange;
    @Expose
    public boolean canEdit;
    @Expose
    public boolean open;
    @Expose
    public List<OrgNodeItemObject> permits;
    @Expose
    public int permissionType;

    public static OrgEmpPermissionObject fromIDLModel(OrgEmpPermissionModel OrgEmpPermissionModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32929")) {
            return (OrgEmpPermissionObject) ipChange.ipc$dispatch("32929", new Object[]{OrgEmpPermissionModel});
        } else if (OrgEmpPermissionModel == null) {
            return null;
        } else {
            OrgEmpPermissionObject object = new OrgEmpPermissionObject();
            object.permissionType = ConvertVoUtil.convertInteger(OrgEmpPermissionModel.permissionType);
            object.canEdit = ConvertVoUtil.convertBoolean(OrgEmpPermissionModel.canEdit);
            object.open = ConvertVoUtil.convertBoolean(OrgEmpPermissionModel.open);
            // A null model list leaves permits null, while an empty one gives an empty list. For
            // example, [a, null, b] becomes a two-element list of the converted a and b.
            if (OrgEmpPermissionModel.permits != null) {
                object.permits = new ArrayList();
                for (OrgNodeItemModel nodeItemModel : OrgEmpPermissionModel.permits) {
                    if (nodeItemModel != null) {
                        object.permits.add(OrgNodeItemObject.fromIdl(nodeItemModel));
                    }
                }
            }
            return object;
        }
    }

    public OrgEmpPermissionModel toIDLModel() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32930")) {
            return (OrgEmpPermissionModel) ipChange.ipc$dispatch("32930", new Object[]{this});
        }
        // Instance method, so the receiver is non-null here. The three scalar fields are copied as
        // they are.
        OrgEmpPermissionModel OrgEmpPermissionModel = new OrgEmpPermissionModel();
        OrgEmpPermissionModel.permissionType = this.permissionType;
        OrgEmpPermissionModel.canEdit = this.canEdit;
        OrgEmpPermissionModel.open = this.open;
        // Both a null and an empty permits list leave the model's permits unassigned, so the model
        // keeps whatever its new instance starts with. A non-empty list is rebuilt without its
        // null entries.
        if (!(this.permits == null || this.permits.isEmpty())) {
            OrgEmpPermissionModel.permits = new ArrayList();
            for (OrgNodeItemObject nodeItemObject : this.permits) {
                if (nodeItemObject != null) {
                    OrgEmpPermissionModel.permits.add(OrgNodeItemObject.toIdl(nodeItemObject));
                }
            }
        }
        return OrgEmpPermissionModel;
    }
}
