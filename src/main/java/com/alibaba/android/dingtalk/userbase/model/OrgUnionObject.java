/*
 * Flattens an OrgUnionModel from the IDL layer into primitives and strings that describe a main
 * organization, its root department and the linked union organization. Only the direction from the
 * IDL type to this object exists here.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrgUnionModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class OrgUnionObject {

    private static transient IpChange $ipChange;

    public long orgId;             /* 主组织id*/
    public long deptId;             /* 主组织根部门id*/
    public long unionOrgId;         /* 联组织id*/
    public boolean hasSubDept;      /* 是否有子部门*/
    public String orgName;           /* 主组织名称*/
    public String deptName;          /* 主组织根部门名称*/
    public String qrCodeUrl;          /* 联组织二维码*/
    public int unionType;           /* 联组织类型*/
    public String unionOrgName;     /* 视角组织名称*/


    public static OrgUnionObject fromIdl(OrgUnionModel idlModel) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "34478")) {
            return (OrgUnionObject) change.ipc$dispatch("34478", new Object[]{idlModel});
        }
        // Null input gives null rather than an empty object.
        if (idlModel == null) {
            return null;
        }
        OrgUnionObject model = new OrgUnionObject();
        // Each boxed Long, Integer and Boolean field passes through a ConvertVoUtil helper so it
        // fits the primitive field here, while the five strings are copied as references.
        model.orgId = ConvertVoUtil.convertLong(idlModel.orgId);
        model.deptId = ConvertVoUtil.convertLong(idlModel.deptId);
        model.unionOrgId = ConvertVoUtil.convertLong(idlModel.unionOrgId);
        model.orgName = idlModel.orgName;
        model.deptName = idlModel.deptName;
        model.qrCodeUrl = idlModel.qrCodeUrl;
        model.unionType = ConvertVoUtil.convertInteger(idlModel.unionType);
        model.hasSubDept = ConvertVoUtil.convertBoolean(idlModel.hasSubDept);
        model.unionOrgName = idlModel.unionOrgName;
        return model;
    }
}
