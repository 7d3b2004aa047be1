/*
 * Declares the dimensions of point "org" in module "st_contact_mdl" as annotated public String
 * fields; each @Dim gives the reported dimension name and the field holds its value. Most fields
 * come in a status and error-code pair for one operation, alongside identifier fields and
 * region-request fields. UserOrgMonitorProxy.Builder uses the same module, point and dimension
 * names, so a name changed here must also be changed in its setter keys.
 */
package com.alibaba.android.user.utils.seer.monitor;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;

/**
 * Description: 组织监控点
 */
@ModulePoint(module = "st_contact_mdl", point = "org")
@SuppressWarnings("unused")
public class UserOrgMonitor {

    @Dim(name = "business")
    public String business;
    @Dim(name = "org_id")
    public String orgId;
    @Dim(name = "dept_id")
    public String deptId;
    @Dim(name = "create_org_status")
    public String createOrgStatus;
    @Dim(name = "create_org_errcode")
    public String createOrgErrcode;
    @Dim(name = "add_dept_status")
    public String addDeptStatus;
    @Dim(name = "add_dept_errcode")
    public String addDeptErrcode;
    @Dim(name = "add_member_status")
    public String addMemberStatus;
    @Dim(name = "add_member_errcode")
    public String addMemberErrcode;
    @Dim(name = "update_dept_status")
    public String updateDeptStatus;
    @Dim(name = "update_dept_errcode")
    public String updateDeptErrcode;
    @Dim(name = "update_member_status")
    public String updateMemberStatus;
    @Dim(name = "update_member_errcode")
    public String updateMemberErrcode;
    @Dim(name = "get_orgrelations_status")
    public String getOrgRelationsStatus;
    @Dim(name = "get_orgrelations_errcode")
    public String getOrgRelationsErrcode;
    @Dim(name = "get_childorgs_status")
    public String getChildOrgsStatus;
    @Dim(name = "get_childorgs_errcode")
    public String getChildOrgsErrcode;
    @Dim(name = "get_childorgrelations_status")
    public String getChildOrgRelationsStatus;
    @Dim(name = "get_childorgrelations_errcode")
    public String getChildOrgRelationsErrcode;
    @Dim(name = "get_parentorgrelations_status")
    public String getParentOrgRelationsStatus;
    @Dim(name = "get_parentorgrelations_errcode")
    public String getParentOrgRelationsErrcode;
    @Dim(name = "remove_org_status")
    public String removeOrgStatus;
    @Dim(name = "remove_org_errcode")
    public String removeOrgErrcode;
    @Dim(name = "process_orgauthapply_status")
    public String processOrgauthapplyStatus;
    @Dim(name = "process_orgauthapply_errcode")
    public String processOrgauthapplyErrcode;
    @Dim(name = "remove_orgauth_status")
    public String removeOrgauthStatus;
    @Dim(name = "remove_orgauth_errcode")
    public String removeOrgauthErrcode;
    /**
     * These five region fields do not follow the status and error-code pairing used above. Each is
     * a separate key whose name matches the proxy's setRequestRegion and setResponseRegionVersion
     * setters.
     */
    @Dim(name = "request_region_version")
    public String requestRegionVersion;
    @Dim(name = "response_region_version")
    public String responseRegionVersion;
    @Dim(name = "request_region_existdata")
    public String requestRegionExistData;
    @Dim(name = "request_region_resultcode")
    public String requestRegionResultCode;
    @Dim(name = "request_region_resultstatus")
    public String requestRegionResultStatus;

}
