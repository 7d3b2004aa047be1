/*
 * Holds whether the user may manage an organization item, plus the texts explaining why clicking
 * or selecting is unavailable, and converts it to and from OrgPermissionModel. Both directions
 * return null for null input rather than an empty object, so callers must check the result before
 * reading fields.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrgPermissionModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class OrgPermissionObject implements Serializable {
    private static transient IpChange $ipChange;
    private static final long serialVersionUID = 6135499455040005684L;

    @Expose
    public String unableClickReason;           /* 用户点击后原因*/
    @Expose
    public String unableSelectReason;          /* 用户选择后原因*/
    @Expose
    public boolean canManager;               /* true 有权限；false 无权限*/


    /**
     * The two reason strings are copied as references, while the IDL field canManage, named
     * differently from canManager here, is turned into the primitive through
     * ConvertVoUtil.convertBoolean.
     */
    public static OrgPermissionObject fromIdl(OrgPermissionModel idlModel) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "34342")) {
            return (OrgPermissionObject) change.ipc$dispatch("34342", new Object[]{idlModel});
        }
        if (idlModel == null) {
            return null;
        }
        OrgPermissionObject vo = new OrgPermissionObject();
        vo.unableClickReason = idlModel.unableClickReason;
        vo.unableSelectReason = idlModel.unableSelectReason;
        vo.canManager = ConvertVoUtil.convertBoolean(idlModel.canManage);
        return vo;
    }

    public static OrgPermissionModel toIdl(OrgPermissionObject vo) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "34346")) {
            return (OrgPermissionModel) change.ipc$dispatch("34346", new Object[]{vo});
        }
        if (vo == null) {
            return null;
        }
        OrgPermissionModel idlModel = new OrgPermissionModel();
        idlModel.unableClickReason = vo.unableClickReason;
        idlModel.unableSelectReason = vo.unableSelectReason;
        // canManager is boxed with Boolean.valueOf before it is passed to
        // ConvertVoUtil.convertBoolean and stored in the IDL canManage field, and both reason
        // strings are copied unchanged, so fromIdl after toIdl keeps them.
        idlModel.canManage = ConvertVoUtil.convertBoolean(Boolean.valueOf(vo.canManager));
        return idlModel;
    }
}
