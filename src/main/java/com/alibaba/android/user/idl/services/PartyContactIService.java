/*
 * Declares organisation and contact remote calls under app name DD, covering departments,
 * employees, invites, join applications, org settings and org tree queries. Every call returns
 * void and delivers its answer through a RequestHandler, typed Void where nothing comes back.
 * Lists are paged in two styles: offset and count for tree and member queries, start and size for
 * application and invite lists.
 */
package com.alibaba.android.user.idl.services;

import com.alibaba.android.dingtalk.userbase.idl.FilterModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgApplyModelList;
import com.alibaba.android.dingtalk.userbase.idl.OrgDeptModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgDeptNodeModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeBaseModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeExtensionModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeModelList;
import com.alibaba.android.dingtalk.userbase.idl.OrgManageInfoModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgNodeItemModelList;
import com.alibaba.android.dingtalk.userbase.idl.OrganizationModel;
import com.alibaba.android.dingtalk.userbase.idl.PartyUserRoleResultModel;
import com.alibaba.android.dingtalk.userbase.idl.UserEmployeeInfoModel;
import com.alibaba.android.dingtalk.userbase.idl.UserProfileExtensionModel;
import com.alibaba.android.dingtalk.userbase.idl.XuexiUserModel;
import com.alibaba.android.dingtalk.userbase.model.OrgFormModel;
import com.alibaba.android.user.idl.models.GovLocationModel;
import com.alibaba.android.user.idl.models.OrgAttachModel;
import com.alibaba.android.user.idl.models.OrgDeptExtensionModel;
import com.alibaba.android.user.idl.models.OrgInviteModel;
import com.alibaba.android.user.idl.models.OrgInviteV2Model;
import com.alibaba.android.user.idl.models.OrgLeaveModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

import java.util.List;

@AppName("DD")
public interface PartyContactIService extends SRemote {
   /**
    * Invites are addressed by a Long id, shared with rejectJoinTeamInvite, which also takes a
    * reason string.
    */
   void acceptJoinTeamInvite(Long id, RequestHandler<Void> handler);

   void activeOrgCertification(Long orgId, RequestHandler<Void> handler);

   /**
    * addDept and updateDept take the same org id and OrgDeptExtensionModel, and both answer the
    * plain OrgDeptModel, not the extension model.
    */
   void addDept(Long orgId, OrgDeptExtensionModel dept, RequestHandler<OrgDeptModel> handler);

   /**
    * addEmployee and updateEmployee answer an OrgEmployeeExtensionModel of the same type they were
    * given.
    */
   void addEmployee(OrgEmployeeExtensionModel employee, RequestHandler<OrgEmployeeExtensionModel> handler);

   void checkUserInviteSwitch(OrgEmployeeExtensionModel employee, RequestHandler<Boolean> handler);

   void getActiveInviteInfo(Long orgId, RequestHandler<OrgInviteV2Model> handler);

   /**
    * Offset and count are boxed Integers; the same shape (org id, dept id, offset, count) is
    * shared by the Xuexi, relation and inactive-employee queries.
    */
   void getChildrenOrgXuexiDeptMemberList(Long orgId, Long deptId, Integer offset, Integer count, RequestHandler<OrgNodeItemModelList> handler);

   void getChildrenOrgXuexiNodeList(Long orgId, Long deptId, Integer offset, Integer count, RequestHandler<OrgNodeItemModelList> handler);

   void getDeptExtensionInfo(Long orgId, Long deptId, RequestHandler<OrgDeptExtensionModel> handler);

   /**
    * getDeptInfoList is keyed by models, and getDeptInfos by an org id plus a list of dept ids;
    * both answer a list of OrgDeptModel.
    */
   void getDeptInfoList(List<OrgDeptModel> depts, RequestHandler<List<OrgDeptModel>> handler);

   void getDeptInfos(Long orgId, List<Long> deptIds, RequestHandler<List<OrgDeptModel>> handler);

   void getDeptInviteInfo(Long orgId, Long deptId, RequestHandler<OrgInviteModel> handler);

   void getGovLocations(Long orgId, RequestHandler<GovLocationModel> handler);

   void getInactiveEmpsInDept(Long orgId, Long deptId, Integer offset, Integer count, RequestHandler<OrgEmployeeModelList> handler);

   /**
    * Paged by start and size; getOrgApplyListByOrgId adds an org id in front, and
    * listJoinTeamInvite and listTeamInviteByOrgId use the same pair.
    */
   void getOrgApplyList(Long start, Integer size, RequestHandler<OrgApplyModelList> handler);

   void getOrgApplyListByOrgId(Long orgId, Long start, Integer size, RequestHandler<OrgApplyModelList> handler);

   /** The organisation's join form: its custom questions and its image item. */
   void getOrgApplyForm(Long orgId, RequestHandler<OrgFormModel> handler);

   /** Saves the organisation's join form; answers the form as saved. */
   void updateOrgApplyForm(Long orgId, OrgFormModel form, RequestHandler<OrgFormModel> handler);

   void getOrgDeptRelations(Long orgId, Long deptId, Integer offset, Integer count, RequestHandler<OrgNodeItemModelList> handler);

   /**
    * Employees are looked up here by staff id strings, while getOrgEmployeeExtensionProfile and
    * its V2 take a Long uid.
    */
   void getOrgEmpInfoByStaffIds(Long orgId, List<String> staffIds, RequestHandler<List<OrgEmployeeModel>> handler);

   void getOrgEmpRelations(Long orgId, Long deptId, Integer offset, Integer count, RequestHandler<OrgNodeItemModelList> handler);

   void getOrgEmployeeExtensionProfile(Long uid, Long orgId, RequestHandler<OrgEmployeeExtensionModel> handler);

   void getOrgEmployeeExtensionProfileV2(Long uid, Long orgId, RequestHandler<OrgEmployeeExtensionModel> handler);

   void getOrgEmployeeProfileByMobile(String mobile, Long orgId, RequestHandler<OrgEmployeeModel> handler);

   void getOrgInfo(Long orgId, RequestHandler<OrganizationModel> handler);

   void getOrgInviteInfo(Long orgId, RequestHandler<OrgInviteModel> handler);

   void getOrgMainAdminInfo(Long orgId, RequestHandler<OrgEmployeeBaseModel> handler);

   void getOrgManageInfoV2(Long orgId, Integer type, RequestHandler<OrgManageInfoModel> handler);

   /**
    * Takes a string key, an Integer type and a node id, pages by offset and count, and adds a
    * FilterModel; getOrgRelations swaps the filter for an Integer level.
    */
   void getOrgNodeList(String key, Integer type, Long id, Integer offset, Integer count, FilterModel filter, RequestHandler<OrgNodeItemModelList> handler);

   void getOrgRelations(String key, Integer type, Integer level, Long id, Integer offset, Integer count, RequestHandler<OrgNodeItemModelList> handler);

   void getParentOrgXuexiDeptMemberList(Long orgId, Long deptId, Integer offset, Integer count, RequestHandler<OrgNodeItemModelList> handler);

   void getSelfDepts(Long orgId, RequestHandler<List<OrgDeptModel>> handler);

   /**
    * The single and list forms take the same org id and Boolean flag; the list form takes uids and
    * answers a List.
    */
   void getUserEmployeeInfo(Long uid, Long orgId, Boolean flag, RequestHandler<UserEmployeeInfoModel> handler);

   void getUserEmployeeInfos(List<Long> uids, Long orgId, Boolean flag, RequestHandler<List<UserEmployeeInfoModel>> handler);

   void getUserRoleListByUid(Long uid, RequestHandler<PartyUserRoleResultModel> handler);

   /**
    * Takes two department lists and two uid lists plus an Integer limit and a FilterModel,
    * answering a flat list of UserEmployeeInfoModel.
    */
   void getUsersByDeptIds(List<OrgDeptModel> depts, List<Long> uids, List<OrgDeptModel> otherDepts, List<Long> otherUids, Integer limit, FilterModel filter, RequestHandler<List<UserEmployeeInfoModel>> handler);

   void getXuexiUserModel(Long uid, RequestHandler<XuexiUserModel> handler);

   /**
    * leaveOrganizationV2 and removeOrgV2 both take an OrgLeaveModel; only the leave call answers a
    * model, a UserProfileExtensionModel.
    */
   void leaveOrganizationV2(OrgLeaveModel leave, RequestHandler<UserProfileExtensionModel> handler);

   void listJoinTeamInvite(Long start, Integer size, RequestHandler<OrgApplyModelList> handler);

   void listTeamInviteByOrgId(Long orgId, Long start, Integer size, RequestHandler<OrgApplyModelList> handler);

   /**
    * Sends the org, its department node list and an OrgAttachModel in one call, and answers an
    * OrganizationModel.
    */
   void manageOrg(OrganizationModel org, List<OrgDeptNodeModel> deptNodes, OrgAttachModel attach, RequestHandler<OrganizationModel> handler);

   void rejectJoinTeamInvite(Long id, String reason, RequestHandler<Void> handler);

   void rejectOrgApplyWithReason(Long id, Integer type, String reason, RequestHandler<Void> handler);

   void removeDept(Long orgId, Long deptId, RequestHandler<Void> handler);

   /**
    * Staff ids are strings here and in updateEmpDeptMap, which takes both a single deptId and a
    * list of deptIds.
    */
   void removeEmpDeptMap(Long orgId, Long deptId, List<String> staffIds, RequestHandler<Void> handler);

   void removeEmployee(Long orgId, Long uid, RequestHandler<Void> handler);

   void removeOrgApply(Long id, RequestHandler<Void> handler);

   void removeOrgV2(OrgLeaveModel leave, RequestHandler<Void> handler);

   /**
    * setOrgInviteSwitch answers the OrgInviteModel; setOrgSettingSwitch takes an extra Integer
    * type and answers Void.
    */
   void setOrgInviteSwitch(Long orgId, Boolean enabled, RequestHandler<OrgInviteModel> handler);

   void setOrgSettingSwitch(Long orgId, Boolean enabled, Integer type, RequestHandler<Void> handler);

   void uidOrgValidation(Long orgId, RequestHandler<Boolean> handler);

   void updateDept(Long orgId, OrgDeptExtensionModel dept, RequestHandler<OrgDeptModel> handler);

   void updateEmpDeptMap(Long orgId, List<String> staffIds, Long deptId, List<Long> deptIds, RequestHandler<Void> handler);

   void updateEmployee(OrgEmployeeExtensionModel employee, RequestHandler<OrgEmployeeExtensionModel> handler);

   /**
    * updateOrg and updateOrgInfo share the same signature, an OrganizationModel in and Void out.
    */
   void updateOrg(OrganizationModel org, RequestHandler<Void> handler);

   void updateOrgInfo(OrganizationModel org, RequestHandler<Void> handler);
}
