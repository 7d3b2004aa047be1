/*
 * Reports the outcome of organization, department, member, relation-lookup and region requests to
 * the Seer monitor tracker. Three private factories start records with the business tags "org",
 * "query" and "region". Add, create, process, remove and update operations use the "org" builder.
 * Relation and child-list lookups use "query" and carry orgId, plus deptId for the CCP lists.
 * Region fetches use "region" together with version fields. Each public method first yields to the
 * hot-patch hook when it supports the method's key. Otherwise it sets a status of "1" or "2", plus
 * an error code on failure, builds a UserOrgMonitorProxy and passes it to
 * Seer.getMonitorTracker().monitor.
 */
package com.alibaba.android.user.utils.seer;

import com.alibaba.android.user.utils.seer.monitor.UserOrgMonitorProxy;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.Seer;

/**
 * 组织相关
 */
public class OrgMonitorUtil {

    // hot-patch hook, set by the instant patch runtime by name
    private static transient IpChange $ipChange;

    /**
     * Builder for the add, create, process, remove and update operations. The business tag is
     * preset to "org" before any status field is added.
     */
    private static UserOrgMonitorProxy.Builder newOrgBuilder() {
        // When a patch is active for this key, the patched code supplies the builder, cast back to
        // UserOrgMonitorProxy.Builder.
        if (AndroidInstantRuntime.support($ipChange, "79702")) {
            return (UserOrgMonitorProxy.Builder) $ipChange.ipc$dispatch("79702", new Object[0]);
        }

        return UserOrgMonitorProxy.Builder.create()
                                          .setBusiness("org");
    }

    /**
     * Builder shared by failGetCCPOrgNodeList, successGetCCPOrgNodeList, failGetOrgRelations and
     * successGetOrgRelations, preset to business "query".
     */
    private static UserOrgMonitorProxy.Builder newQueryBuilder() {
        if (AndroidInstantRuntime.support($ipChange, "79705")) {
            return (UserOrgMonitorProxy.Builder) $ipChange.ipc$dispatch("79705", new Object[0]);
        }

        return UserOrgMonitorProxy.Builder.create()
                                          .setBusiness("query");
    }

    /**
     * Builder used only by the two GetGovLocations methods, preset to business "region".
     */
    private static UserOrgMonitorProxy.Builder newRegionBuilder() {
        if (AndroidInstantRuntime.support($ipChange, "79706")) {
            return (UserOrgMonitorProxy.Builder) $ipChange.ipc$dispatch("79706", new Object[0]);
        }

        return UserOrgMonitorProxy.Builder.create()
                                          .setBusiness("region");
    }

    /**
     * 创建部门申请失败（addDeptStatus=2时，错误码）
     *
     * @param errcode
     */
    public static void failAddDept(String errcode) {
        // The patched version receives errcode as the only element of the argument array. The
        // return keeps the unpatched body from reporting as well.
        if (AndroidInstantRuntime.support($ipChange, "79675")) {
            $ipChange.ipc$dispatch("79675", new Object[]{errcode});
            return;
        }

        // Failure record: addDeptStatus is "2" and addDeptErrcode carries errcode as given.
        UserOrgMonitorProxy monitor = newOrgBuilder()
                                                    .setAddDeptStatus(MonitorConstant.STATUS_FAIL)
                                                    .setAddDeptErrcode(errcode)
                                                    .build();

        // Submits the record; the tracker's outcome is not checked.
        Seer.getMonitorTracker().monitor(monitor);

    }

    /**
     * 邀请申请发送失败（addMemberStatus=2时，错误码）
     *
     * @param errcode
     */
    public static void failAddMember(String errcode) {
        // The patch path forwards errcode and skips the body.
        if (AndroidInstantRuntime.support($ipChange, "79677")) {
            $ipChange.ipc$dispatch("79677", new Object[]{errcode});
            return;
        }

        // Fills the add-member pair: status "2" and its error code.
        UserOrgMonitorProxy monitor = newOrgBuilder()
                                                    .setAddMemberStatus(MonitorConstant.STATUS_FAIL)
                                                    .setAddMemberErrcode(errcode)
                                                    .build();

        Seer.getMonitorTracker().monitor(monitor);

    }

    /**
     * 创建组织失败（createOrgStatus=2时，错误码）
     *
     * @param errcode
     */
    public static void failCreateOrg(String errcode) {
        // The patch path forwards errcode and skips the body.
        if (AndroidInstantRuntime.support($ipChange, "79679")) {
            $ipChange.ipc$dispatch("79679", new Object[]{errcode});
            return;
        }

        // Fills the create-org pair: status "2" and its error code.
        UserOrgMonitorProxy monitor = newOrgBuilder()
                                                    .setCreateOrgStatus(MonitorConstant.STATUS_FAIL)
                                                    .setCreateOrgErrcode(errcode)
                                                    .build();

        Seer.getMonitorTracker().monitor(monitor);

    }

    /**
     * 获取企联子部门列表失败（xxxStatus=2时，错误码）
     * 11：getCCPParentOrgRelationList 表示请求上级关联组织
     * 12: getCCPChildOrgList 表示请求下级列表
     * 13: getCCPChildOrgRelationList 表示请求下级关联组织
     *
     * @param errcode
     * @param type
     * @param orgId
     * @param deptId
     */
    public static void failGetCCPOrgNodeList(String errcode, Integer type, String orgId, String deptId) {
        // The four arguments are forwarded in parameter order: errcode, type, orgId, deptId.
        if (AndroidInstantRuntime.support($ipChange, "79682")) {
            $ipChange.ipc$dispatch("79682", new Object[]{errcode, type, orgId, deptId});
            return;
        }

        // orgId and deptId are set before the switch, so they are in the record whatever type is
        // given.
        UserOrgMonitorProxy.Builder builder = newQueryBuilder()
                                                               .setOrgId(orgId)
                                                               .setDeptId(deptId);

        // Switching on the Integer unboxes it, so a null type throws NullPointerException here
        // before anything is reported. Only 11, 12 and 13 set fields. Any other value matches no
        // case, and the record still goes out carrying just the business tag, orgId and deptId.
        switch (type){
            case 11:
                // Example: type 11 with errcode "E" sets the parent org relations status to "2"
                // and its errcode to "E".
                builder.setGetParentorgrelationsStatus(MonitorConstant.STATUS_FAIL)
                       .setGetParentorgrelationsErrcode(errcode);
                // Without this break, case 11 would fall through and also fill the child-list
                // fields of case 12.
                break;
            case 12:
                // Type 12 fills the child org list pair.
                builder.setGetChildorgsStatus(MonitorConstant.STATUS_FAIL)
                       .setGetChildorgsErrcode(errcode);
                // Stops case 12 from falling into case 13.
                break;
            case 13:
                // Type 13 fills the child org relations pair.
                builder.setGetChildorgrelationsStatus(MonitorConstant.STATUS_FAIL)
                       .setGetChildorgrelationsErrcode(errcode);
                break;

        }

        // build() runs only after the switch, so whichever status fields were chosen are included.
        Seer.getMonitorTracker().monitor(builder.build());

    }

    /**
     * 获取region失败
     *
     * @param version
     * @param errcode
     */
    public static void failGetGovLocations(String version, String errcode) {
        // version is forwarded before errcode, matching the parameter order.
        if (AndroidInstantRuntime.support($ipChange, "79685")) {
            $ipChange.ipc$dispatch("79685", new Object[]{version, errcode});
            return;
        }

        // Region failure: the requested version, result status "2" and result code equal to
        // errcode. No response version is set, since only the request version is known on this
        // path.
        UserOrgMonitorProxy monitor = newRegionBuilder()
                                                       .setRequestRegionVersion(version)
                                                       .setRequestRegionResultstatus(MonitorConstant.STATUS_FAIL)
                                                       .setRequestRegionResultcode(errcode)
                                                       .build();

        Seer.getMonitorTracker().monitor(monitor);

    }

    /**
     * 获取企业关联关系失败（getOrgrelationsStatus=2时为错误，errCode为错误码） <br/>
     *
     * @param errcode
     * @param orgId
     */
    public static void failGetOrgRelations(String errcode, String orgId) {
        // errcode and orgId are forwarded in parameter order.
        if (AndroidInstantRuntime.support($ipChange, "79687")) {
            $ipChange.ipc$dispatch("79687", new Object[]{errcode, orgId});
            return;
        }

        // The relation lookup failure carries orgId but, unlike the CCP list methods, no deptId.
        UserOrgMonitorProxy monitor = newQueryBuilder()
                                                     .setGetOrgrelationsStatus(MonitorConstant.STATUS_FAIL)
                                                     .setGetOrgrelationsErrcode(errcode)
                                                     .setOrgId(orgId)
                                                     .build();

        Seer.getMonitorTracker().monitor(monitor);

    }

    /**
     * 邀请审核失败（processOrgauthapplyStatus=2时，错误码）
     *
     * @param errcode
     */
    public static void failProcessOrgAuthApply(String errcode) {
        // The patch path forwards errcode and skips the body.
        if (AndroidInstantRuntime.support($ipChange, "79690")) {
            $ipChange.ipc$dispatch("79690", new Object[]{errcode});
            return;
        }

        // Fills the process-auth-apply pair: status "2" and its error code.
        UserOrgMonitorProxy monitor = newOrgBuilder()
                                                    .setProcessOrgauthapplyStatus(MonitorConstant.STATUS_FAIL)
                                                    .setProcessOrgauthapplyErrcode(errcode)
                                                    .build();

        Seer.getMonitorTracker().monitor(monitor);

    }

    /**
     * 解散组织失败（removeOrgStatus=2时，错误码）
     *
     * @param errcode
     */
    public static void failRemoveOrg(String errcode) {
        // The patch path forwards errcode and skips the body.
        if (AndroidInstantRuntime.support($ipChange, "79692")) {
            $ipChange.ipc$dispatch("79692", new Object[]{errcode});
            return;
        }

        // Fills the remove-org pair: status "2" and its error code.
        UserOrgMonitorProxy monitor = newOrgBuilder()
                                                    .setRemoveOrgStatus(MonitorConstant.STATUS_FAIL)
                                                    .setRemoveOrgErrcode(errcode)
                                                    .build();

        Seer.getMonitorTracker().monitor(monitor);

    }

    /**
     * 企业取消授权失败（removeOrgauthStatus=2时，错误码）
     *
     * @param errcode
     */
    public static void failRemoveOrgAuth(String errcode) {
        // The patch path forwards errcode and skips the body.
        if (AndroidInstantRuntime.support($ipChange, "79694")) {
            $ipChange.ipc$dispatch("79694", new Object[]{errcode});
            return;
        }

        // Fills the remove-org-auth pair: status "2" and its error code.
        UserOrgMonitorProxy monitor = newOrgBuilder()
                                                    .setRemoveOrgauthStatus(MonitorConstant.STATUS_FAIL)
                                                    .setRemoveOrgauthErrcode(errcode)
                                                    .build();

        Seer.getMonitorTracker().monitor(monitor);

    }

    /**
     * 编辑部门失败（updateDeptStatus=2时，错误码）
     *
     * @param errcode
     */
    public static void failUpdateDept(String errcode) {
        // The patch path forwards errcode and skips the body.
        if (AndroidInstantRuntime.support($ipChange, "79697")) {
            $ipChange.ipc$dispatch("79697", new Object[]{errcode});
            return;
        }

        // Fills the update-dept pair: status "2" and its error code.
        UserOrgMonitorProxy monitor = newOrgBuilder()
                                                    .setUpdateDeptStatus(MonitorConstant.STATUS_FAIL)
                                                    .setUpdateDeptErrcode(errcode)
                                                    .build();

        Seer.getMonitorTracker().monitor(monitor);

    }

    /**
     * 编辑成员失败（updateMemberStatus=2时，错误码）
     *
     * @param errcode
     */
    public static void failUpdateMember(String errcode) {
        // The patch path forwards errcode and skips the body.
        if (AndroidInstantRuntime.support($ipChange, "79698")) {
            $ipChange.ipc$dispatch("79698", new Object[]{errcode});
            return;
        }

        // Fills the update-member pair: status "2" and its error code.
        UserOrgMonitorProxy monitor = newOrgBuilder()
                                                    .setUpdateMemberStatus(MonitorConstant.STATUS_FAIL)
                                                    .setUpdateMemberErrcode(errcode)
                                                    .build();

        Seer.getMonitorTracker().monitor(monitor);

    }


    /**
     * 创建部门申请成功（addDeptStatus=1时）
     */
    public static void successAddDept() {
        // The success methods take no parameters, so they dispatch an empty argument array.
        if (AndroidInstantRuntime.support($ipChange, "79708")) {
            $ipChange.ipc$dispatch("79708", new Object[0]);
            return;
        }

        // Success record: only addDeptStatus is set, to MonitorConstant.STATUS_SUCCESS ("1"). No
        // error code field is filled.
        UserOrgMonitorProxy monitor = newOrgBuilder()
                                                    .setAddDeptStatus(MonitorConstant.STATUS_SUCCESS)
                                                    .build();

        Seer.getMonitorTracker().monitor(monitor);

    }

    /**
     * 邀请申请发送成功（addMemberStatus=1时）
     */
    public static void successAddMember() {
        if (AndroidInstantRuntime.support($ipChange, "79711")) {
            $ipChange.ipc$dispatch("79711", new Object[0]);
            return;
        }

        // Only addMemberStatus is set, to "1".
        UserOrgMonitorProxy monitor = newOrgBuilder()
                                                    .setAddMemberStatus(MonitorConstant.STATUS_SUCCESS)
                                                    .build();

        Seer.getMonitorTracker().monitor(monitor);

    }

    /**
     * 创建组织成功（createOrgStatus=1时）
     */
    public static void successCreateOrg() {
        if (AndroidInstantRuntime.support($ipChange, "79712")) {
            $ipChange.ipc$dispatch("79712", new Object[0]);
            return;
        }

        // Only createOrgStatus is set, to "1".
        UserOrgMonitorProxy monitor = newOrgBuilder()
                                                    .setCreateOrgStatus(MonitorConstant.STATUS_SUCCESS)
                                                    .build();

        Seer.getMonitorTracker().monitor(monitor);

    }

    /**
     * 获取企联子部门列表成功（xxxStatus=1时）
     * 11：getCCPParentOrgRelationList 表示请求上级关联组织
     * 12: getCCPChildOrgList 表示请求下级列表
     * 13: getCCPChildOrgRelationList 表示请求下级关联组织
     *
     * @param type
     * @param orgId
     * @param deptId
     */
    public static void successGetCCPOrgNodeList(Integer type, String orgId, String deptId) {
        // type, orgId and deptId are forwarded in parameter order. The success path has no
        // errcode.
        if (AndroidInstantRuntime.support($ipChange, "79714")) {
            $ipChange.ipc$dispatch("79714", new Object[]{type, orgId, deptId});
            return;
        }

        // As in the failure variant, orgId and deptId go in before the switch, so every type value
        // carries them.
        UserOrgMonitorProxy.Builder builder = newQueryBuilder()
                                                               .setOrgId(orgId)
                                                               .setDeptId(deptId);

        // Same unboxing rule as failGetCCPOrgNodeList: a null type throws, and values outside 11
        // to 13 send a record with no status. Example: type 12 sets getChildorgsStatus to "1".
        switch (type){
            case 11:
                builder.setGetParentorgrelationsStatus(MonitorConstant.STATUS_SUCCESS);
                // Each break confines a type to its own single status field.
                break;
            case 12:
                builder.setGetChildorgsStatus(MonitorConstant.STATUS_SUCCESS);
                break;
            case 13:
                builder.setGetChildorgrelationsStatus(MonitorConstant.STATUS_SUCCESS);
                break;

        }

        // The record is built after the switch so the selected status is included.
        Seer.getMonitorTracker().monitor(builder.build());

    }

    /**
     * 获取region成功
     *
     * @param requestVersion
     * @param responseVersion
     * @param existData
     */
    public static void successGetGovLocations(String requestVersion,String responseVersion, boolean existData) {
        // existData is autoboxed to a Boolean inside the forwarded array, after the two version
        // strings.
        if (AndroidInstantRuntime.support($ipChange, "79716")) {
            $ipChange.ipc$dispatch("79716", new Object[]{requestVersion, responseVersion, existData});
            return;
        }

        // Success records both the requested and the returned region version, result status "1",
        // and existData mapped to "1" (MonitorConstant.TRUE) when true and to "0" when false.
        UserOrgMonitorProxy monitor = newRegionBuilder()
                                                       .setRequestRegionVersion(requestVersion)
                                                       .setResponseRegionVersion(responseVersion)
                                                       .setRequestRegionResultstatus(MonitorConstant.STATUS_SUCCESS)
                                                       .setRequestRegionExistdata(existData ? MonitorConstant.TRUE : "0")
                                                       .build();

        // One record per call.
        Seer.getMonitorTracker().monitor(monitor);

    }

    /**
     * 获取企业关联关系成功（getOrgrelationsStatus=1时） <br/>
     *
     * @param orgId
     */
    public static void successGetOrgRelations(String orgId) {
        // orgId is the only forwarded argument.
        if (AndroidInstantRuntime.support($ipChange, "79719")) {
            $ipChange.ipc$dispatch("79719", new Object[]{orgId});
            return;
        }

        // Only getOrgrelationsStatus "1" and orgId are set; deptId stays unset as in the failure
        // variant.
        UserOrgMonitorProxy monitor = newQueryBuilder()
                                                     .setGetOrgrelationsStatus(MonitorConstant.STATUS_SUCCESS)
                                                     .setOrgId(orgId)
                                                     .build();

        Seer.getMonitorTracker().monitor(monitor);

    }

    /**
     * 邀请审核成功（processOrgauthapplyStatus=1时）
     */
    public static void successProcessOrgAuthApply() {
        if (AndroidInstantRuntime.support($ipChange, "79721")) {
            $ipChange.ipc$dispatch("79721", new Object[0]);
            return;
        }

        // Only processOrgauthapplyStatus is set, to "1".
        UserOrgMonitorProxy monitor = newOrgBuilder()
                                                    .setProcessOrgauthapplyStatus(MonitorConstant.STATUS_SUCCESS)
                                                    .build();

        Seer.getMonitorTracker().monitor(monitor);

    }

    /**
     * 解散组织成功（removeOrgStatus=1时）
     */
    public static void successRemoveOrg() {
        if (AndroidInstantRuntime.support($ipChange, "79724")) {
            $ipChange.ipc$dispatch("79724", new Object[0]);
            return;
        }

        // Only removeOrgStatus is set, to "1".
        UserOrgMonitorProxy monitor = newOrgBuilder()
                                                    .setRemoveOrgStatus(MonitorConstant.STATUS_SUCCESS)
                                                    .build();

        Seer.getMonitorTracker().monitor(monitor);

    }

    /**
     * 企业取消授权成功（removeOrgauthStatus=1时）
     */
    public static void successRemoveOrgAuth() {
        if (AndroidInstantRuntime.support($ipChange, "79726")) {
            $ipChange.ipc$dispatch("79726", new Object[0]);
            return;
        }

        // Only removeOrgauthStatus is set, to "1".
        UserOrgMonitorProxy monitor = newOrgBuilder()
                                                    .setRemoveOrgauthStatus(MonitorConstant.STATUS_SUCCESS)
                                                    .build();

        Seer.getMonitorTracker().monitor(monitor);

    }

    /**
     * 编辑部门成功（updateDeptStatus=1时）
     */
    public static void successUpdateDept() {
        if (AndroidInstantRuntime.support($ipChange, "79728")) {
            $ipChange.ipc$dispatch("79728", new Object[0]);
            return;
        }

        // Only updateDeptStatus is set, to "1".
        UserOrgMonitorProxy monitor = newOrgBuilder()
                                                    .setUpdateDeptStatus(MonitorConstant.STATUS_SUCCESS)
                                                    .build();

        Seer.getMonitorTracker().monitor(monitor);

    }

    /**
     * 编辑成员成功（updateMemberStatus=1时）
     */
    public static void successUpdateMember() {
        if (AndroidInstantRuntime.support($ipChange, "79729")) {
            $ipChange.ipc$dispatch("79729", new Object[0]);
            return;
        }

        // Only updateMemberStatus is set, to "1".
        UserOrgMonitorProxy monitor = newOrgBuilder()
                                                    .setUpdateMemberStatus(MonitorConstant.STATUS_SUCCESS)
                                                    .build();

        Seer.getMonitorTracker().monitor(monitor);

    }


}
