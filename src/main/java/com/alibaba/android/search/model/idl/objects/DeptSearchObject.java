/*
 * Holds one department search result (manager, organization and department ids, staff ids, names
 * and member count) in a serializable form whose fields carry @Expose for Gson. fromIDLModel
 * builds it from the IDL model.
 */
package com.alibaba.android.search.model.idl.objects;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import unnamed.DeptSearchModel;
import unnamed.ValueUtils;

/**
 * 部门搜索结果对象
 */
public final class DeptSearchObject implements Serializable {
    /**
     * 部门负责人的userId
     */
    @Expose
    public long managerUid;

    /**
     * 企业的orgId
     */
    @Expose
    public long orgId;

    /**
     * 部门的deptId
     */
    @Expose
    public long deptId;

    /**
     * staffId
     */
    @Expose
    public String orgStaffId;

    /**
     * orgMasterStaffId
     */
    @Expose
    public String orgMasterStaffId;

    /**
     * 部门名称
     */
    @Expose
    public String deptName;

    /**
     * 部门总人数
     */
    @Expose
    public int memberCount;

    /**
     * 企业名称
     */
    @Expose
    public String orgName;

    /**
     * 部门负责人姓名
     */
    @Expose
    public String managerName;

    /**
     * 部门负责人昵称
     */
    @Expose
    public String managerNickName;

    /**
     * From idl
     * @param model idl
     * @return obj
     */
    public static DeptSearchObject fromIDLModel(DeptSearchModel model) {
        // A null model yields null. The ids and the member count pass through ValueUtils with 0
        // given as the default. The string fields are copied as references and may stay null.
        DeptSearchObject result = null;
        if (model != null) {
            result = new DeptSearchObject();
            result.managerUid = ValueUtils.getLong(model.managerUid, 0L);
            result.orgId = ValueUtils.getLong(model.orgId, 0L);
            result.deptId = ValueUtils.getLong(model.deptId, 0L);
            result.orgStaffId = model.orgStaffId;
            result.orgMasterStaffId = model.orgMasterStaffId;
            result.deptName = model.deptName;
            result.memberCount = ValueUtils.getInt(model.memberCount, 0);
            result.orgName = model.orgName;
            result.managerName = model.managerName;
            result.managerNickName = model.managerNickName;
        }
        return result;
    }
}
