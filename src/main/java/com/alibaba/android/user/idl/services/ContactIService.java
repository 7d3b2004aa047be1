/*
 * Declares the remote calls for organizations, their departments, employees, invite settings,
 * conversations and join applications, all in one interface that extends IdlService and carries
 * @AppName("DD"). No method returns a value. Each method takes its inputs and then a final
 * IdlCallback, whose type argument is the payload the caller receives; Void means no payload.
 * Several calls come in plain, V2 or V3 forms that differ only in argument or result types, so
 * callers must pick the form that matches the model they hold. Paged listings take an offset,
 * cursor or start index plus a size, and the node queries share FilterModel for extra criteria.
 */
package com.alibaba.android.user.idl.services;

import com.alibaba.android.dingtalk.userbase.idl.OrgDeptModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeExtensionModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgNodeItemModel;
import com.alibaba.android.dingtalk.userbase.idl.OrganizationModel;
import com.alibaba.android.dingtalk.userbase.idl.UserProfileExtensionModel;
import com.selrovel.idl.AppName;

import java.util.List;

import com.alibaba.android.dingtalk.userbase.idl.FilterModel;
import unnamed.IndustryCategoryIdl;
import com.alibaba.android.dingtalk.userbase.idl.OrgApplyModelList;
import com.alibaba.android.dingtalk.userbase.idl.OrgConversationModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgDeptNodeModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeBaseModel;
import unnamed.OrgEmployeePageModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgManageInfoModel;
import unnamed.OrgMemberModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgNodeItemModelList;
import unnamed.OrgTemplateInfoModel;
import com.alibaba.android.dingtalk.userbase.idl.UserEmployeeInfoModel;
import unnamed.OrgApplyItemsModel;
import com.alibaba.android.user.idl.models.OrgAttachModel;
import com.alibaba.android.user.idl.models.OrgDeptExtensionModel;
import com.alibaba.android.user.idl.models.OrgDetailModel;
import unnamed.EmpMobileModel;
import com.alibaba.android.user.idl.models.OrgInviteModel;
import com.alibaba.android.user.idl.models.OrgLeaveModel;
import unnamed.OAModelInfo;
import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface ContactIService extends IdlService {

    /**
     * Takes a full OrganizationModel plus OrgMemberModel entries and reports an untyped Object,
     * unlike the other create calls.
     */
    void createOrg(OrganizationModel organizationModel, List<OrgMemberModel> members, IdlCallback<Object> idlCallback);

    /**
     * Builds an organization from a name and OrgEmployeeModel followers; the callback receives a
     * UserProfileExtensionModel rather than the organization.
     */
    void createOrganization(String organizationName, List<OrgEmployeeModel> followers, IdlCallback<UserProfileExtensionModel> idlCallback);

    /**
     * createOrgV2 and createOrgV3 both deliver a Long and both take the department tree as
     * OrgDeptNodeModel entries; V2 names the org with a String, while V3 passes a whole
     * OrganizationModel.
     */
    void createOrgV2(Long employeeUid, String appOrgName, List<OrgDeptNodeModel> departs, IdlCallback<Long> idlCallback);

    void createOrgV3(Long employeeUid, OrganizationModel orgInfo, List<OrgDeptNodeModel> departs, IdlCallback<Long> idlCallback);

    /**
     * Sends the organization fields, the department nodes and an OrgAttachModel together, and
     * receives the resulting OrganizationModel.
     */
    void manageOrg(OrganizationModel organizationModel, List<OrgDeptNodeModel> orgDepts, OrgAttachModel switchInfo, IdlCallback<OrganizationModel> idlCallback);

    void manageOrganization(Long followerId, String organizationName, List<OrgMemberModel> members, IdlCallback<UserProfileExtensionModel> idlCallback);

    /**
     * Same arguments as manageOrganization; only the payload differs, Object instead of
     * UserProfileExtensionModel.
     */
    void manageOrganizationV2(Long followerId, String organizationName, List<OrgMemberModel> members, IdlCallback<Object> idlCallback);

    void activeOrgCertification(Long employeeUid, IdlCallback<Void> idlCallback);

    void getOrgInfo(Long appOrgId, IdlCallback<OrganizationModel> idlCallback);

    /**
     * removeOrgV2, prepareRemoveOrg and leaveOrganizationV2 take an OrgLeaveModel; the older
     * removeOrg and leaveOrganization take only a Long.
     */
    void removeOrgV2(OrgLeaveModel removeOrgRequest, IdlCallback<Void> idlCallback);

    void updateOrg(OrganizationModel organizationModel, IdlCallback<Void> idlCallback);

    void leaveOrganizationV2(OrgLeaveModel leaveOrgRequest, IdlCallback<UserProfileExtensionModel> idlCallback);

    void leaveOrganization(Long followerId, IdlCallback<Void> idlCallback);

    /**
     * Takes the same OrgLeaveModel as removeOrgV2 but reports an Object payload where removeOrgV2
     * reports Void.
     */
    void prepareRemoveOrg(OrgLeaveModel removeOrgRequest, IdlCallback<Object> idlCallback);

    void removeOrg(Long followerId, IdlCallback<UserProfileExtensionModel> idlCallback);

    /**
     * Keyed by orgId alone, with no request model.
     */
    void cancelRemoveOrg(Long orgId, IdlCallback<Void> idlCallback);

    void addEmployee(OrgEmployeeExtensionModel employeeModel, IdlCallback<OrgEmployeeExtensionModel> idlCallback);

    void removeOrgEmail(Long orgId, String orgEmail, IdlCallback<Void> idlCallback);

    void addBossEmployee(Long employeeUid, Long optUserId, IdlCallback<OrgEmployeeModel> idlCallback);

    void getOrgDomain(Long orgId, IdlCallback<String> idlCallback);

    /**
     * The Boolean activeOnly travels with the uid, and the count arrives as a Long.
     */
    void getOrgUserCount(Long employeeUid, Boolean activeOnly, IdlCallback<Long> idlCallback);

    void getOrgManageInfo(Long employeeUid, IdlCallback<OrgManageInfoModel> idlCallback);

    /**
     * Adds an Integer platformType to getOrgManageInfo; both forms deliver OrgManageInfoModel.
     */
    void getOrgManageInfoV2(Long employeeUid, Integer platformType, IdlCallback<OrgManageInfoModel> idlCallback);

    void getOrgMainAdminInfo(Long orgId, IdlCallback<OrgEmployeeBaseModel> idlCallback);

    void getTemplateInfo(Long templateId, IdlCallback<OrgTemplateInfoModel> idlCallback);

    void getUserEmployeeInfo(Long employeeUid, Long appOrgId, Boolean fetchDepartmentInfo, IdlCallback<UserEmployeeInfoModel> idlCallback);

    /**
     * Batch form of getUserEmployeeInfo: same appOrgId and fetchDepartmentInfo flag, a list of
     * uids, and a list of results.
     */
    void getUserEmployeeInfos(List<Long> employeeUids, Long appOrgId, Boolean fetchDepartmentInfo, IdlCallback<List<UserEmployeeInfoModel>> idlCallback);

    void updateEmployee(OrgEmployeeExtensionModel employeeModel, IdlCallback<OrgEmployeeExtensionModel> idlCallback);

    /**
     * Paged by pageNo and pageSize; each OrgEmployeePageModel holds one page.
     */
    void getBossEmployees(Long orgId, Integer pageNo, Integer pageSize, IdlCallback<OrgEmployeePageModel> idlCallback);

    void removeBossEmployee(Long orgId, Long uid, IdlCallback<OrgEmployeeModel> idlCallback);

    /**
     * Departments are passed twice, as a String list depts and as a Long list deptIds, alongside
     * the employee uid.
     */
    void updateEmpDeptMap(Long orgId, List<String> depts, Long employeeUid, List<Long> deptIds, IdlCallback<Void> idlCallback);

    void removeEmpDeptMap(Long orgId, Long appOrgId, List<String> orgIds, IdlCallback<Void> idlCallback);

    void removeEmployee(Long orgId, Long employeeUid, IdlCallback<Void> idlCallback);

    void setEmpOrgLevel(Long orgId, Long uid, Integer orgLevel, IdlCallback<Void> idlCallback);

    /**
     * Pages the employees under parentOrgId from startPage, pageSize at a time.
     */
    void getInactiveEmpsInDept(Long orgId, Long parentOrgId, Integer startPage, Integer pageSize, IdlCallback<OrgEmployeePageModel> idlCallback);

    void getIndustry(IdlCallback<List<IndustryCategoryIdl>> idlCallback);

    /**
     * The per-employee flag is named hideMobile, while the org-wide setter below takes showMobile;
     * the getter reads the org-wide switch as a Boolean.
     */
    void setEmpHideMobileSwitch(Long orgId, Long uid, Boolean hideMobile, IdlCallback<Void> idlCallback);

    void setOrgHideMobileSwitch(Long orgId, Boolean showMobile, IdlCallback<Void> idlCallback);

    void getOrgHideMobileSwitch(Long orgId, IdlCallback<Boolean> idlCallback);

    void getSelfDepts(Long orgId, IdlCallback<List<OrgDeptModel>> idlCallback);

    /**
     * getOrgEmpMobileV2 takes the same orgId, uid and scene but delivers an EmpMobileModel instead
     * of a bare String.
     */
    @Deprecated
    void getOrgEmpMobile(Long orgId, Long uid, Integer scene, IdlCallback<String> idlCallback);

    void getOrgEmpMobileV2(Long orgId, Long uid, Integer scene, IdlCallback<EmpMobileModel> idlCallback);

    /**
     * addDept and updateDept both send an OrgDeptExtensionModel but receive a plain OrgDeptModel.
     */
    void addDept(Long orgId, OrgDeptExtensionModel dept, IdlCallback<OrgDeptModel> idlCallback);

    void removeDept(Long orgId, Long deptId, IdlCallback<Void> idlCallback);

    void updateDept(Long orgId, OrgDeptExtensionModel dept, IdlCallback<OrgDeptModel> idlCallback);

    void getDeptExtensionInfo(Long orgId, Long depId, IdlCallback<OrgDeptExtensionModel> idlCallback);

    /**
     * getDeptInfos resolves departments from ids, while getDeptInfoList takes OrgDeptModel
     * entries; both deliver OrgDeptModel lists.
     */
    void getDeptInfos(Long orgId, List<Long> depIdList, IdlCallback<List<OrgDeptModel>> idlCallback);

    void getDeptInfoList(List<OrgDeptModel> deptList, IdlCallback<List<OrgDeptModel>> idlCallback);

    /**
     * Departments to include and to exclude can each be given as models and as ids; pageSize and
     * FilterModel shape the returned user list.
     */
    void getUsersByDeptIds(List<OrgDeptModel> includeDeptList, List<Long> includeDeptIds, List<OrgDeptModel> excludeDeptList, List<Long> excludeDeptIds, Integer pageSize, FilterModel queryParams, IdlCallback<List<UserEmployeeInfoModel>> idlCallback);

    void updateDeptGroupAutoAddUserSwitch(Long orgId, Long deptGroupId, Boolean autoAddUser, IdlCallback<Void> idlCallback);

    /**
     * Both node queries accept the org id or corp id as a String; getParentNodeList delivers a
     * plain list, while getOrgNodeList pages from startIndex.
     */
    void getParentNodeList(String orgIdOrCorpId, Integer nodeType, Long parentId, FilterModel queryParams, IdlCallback<List<OrgNodeItemModel>> idlCallback);

    void getOrgNodeList(String orgIdOrCorpId, Integer nodeType, Long parentId, Integer startIndex, Integer pageSize, FilterModel queryParams, IdlCallback<OrgNodeItemModelList> idlCallback);

    /**
     * Pages by offset and size and delivers a list of OrgNodeItemModelList groups.
     */
    void multiSearch(String keyword, Integer offset, Integer size, IdlCallback<List<OrgNodeItemModelList>> idlCallback);

    /**
     * Returns a single OrgNodeItemModelList, where multiSearch returns a list of them.
     */
    void multiSearchV2(String keyword, Integer size, Integer cursor, IdlCallback<OrgNodeItemModelList> idlCallback);

    /**
     * Takes the org id as a String plus parentId, nodeType and source, while the dept and emp
     * relation calls below take a Long orgId and a deptId.
     */
    void getOrgRelations(String orgId, Integer offset, Integer length, Long parentId, Integer nodeType, Integer source, IdlCallback<OrgNodeItemModelList> idlCallback);

    void getOrgDeptRelations(Long orgId, Long deptId, Integer offset, Integer length, IdlCallback<OrgNodeItemModelList> idlCallback);

    void getOrgEmpRelations(Long orgId, Long deptId, Integer offset, Integer length, IdlCallback<OrgNodeItemModelList> idlCallback);

    /**
     * search takes corpId as its string, while searchList takes a keyword and adds FilterModel
     * criteria; both page by start and length.
     */
    void search(String corpId, Long appOrgId, Integer start, Integer length, IdlCallback<OrgNodeItemModelList> idlCallback);

    void searchList(String keyword, Long appOrgId, Integer start, Integer length, FilterModel queryParams, IdlCallback<OrgNodeItemModelList> idlCallback);

    void getOrgEmployeeExtensionProfile(Long appOrgId, Long employeeId, IdlCallback<OrgEmployeeExtensionModel> idlCallback);

    /**
     * Same signature and payload as getOrgEmployeeExtensionProfile.
     */
    void getOrgEmployeeExtensionProfileV2(Long appOrgId, Long employeeId, IdlCallback<OrgEmployeeExtensionModel> idlCallback);

    void getOrgEmployeeProfile(Long appOrgId, Long employeeId, IdlCallback<OrgEmployeeModel> idlCallback);

    /**
     * Finds the employee by mobile number within appOrgId instead of by employee id.
     */
    void getOrgEmployeeProfileByMobile(String mobile, Long appOrgId, IdlCallback<OrgEmployeeModel> idlCallback);

    /**
     * Batch lookups within one org, by Long uids here and by String staff ids below.
     */
    void getOrgEmpInfoByUids(Long orgId, List<Long> uids, IdlCallback<List<OrgEmployeeModel>> idlCallback);

    void getOrgEmpInfoByStaffIds(Long orgId, List<String> staffIds, IdlCallback<List<OrgEmployeeModel>> idlCallback);

    void getOrgInviteInfo(Long orgId, IdlCallback<OrgInviteModel> idlCallback);

    void getDeptInviteInfo(Long orgId, Long deptId, IdlCallback<OrgInviteModel> idlCallback);

    void getActiveInviteInfo(Long orgId, IdlCallback<OrgInviteModel> idlCallback);

    void getOrgDetail(Long orgId, IdlCallback<OrgDetailModel> idlCallback);

    /**
     * Switches are keyed by settingType; getOrgSettingSwitch reads back the Boolean for the same
     * orgId and settingType.
     */
    void setOrgSettingSwitch(Long orgId, Boolean switchOn, Integer settingType, IdlCallback<Void> idlCallback);

    void getOrgSettingSwitch(Long orgId, Integer settingType, IdlCallback<Boolean> idlCallback);

    /**
     * Delivers the resulting OrgInviteModel rather than Void.
     */
    void setOrgInviteSwitch(Long orgId, Boolean open, IdlCallback<OrgInviteModel> idlCallback);

    void setOAModel(Long orgId, OAModelInfo model, IdlCallback<Void> idlCallback);

    void generateCSpaceIdAndConsistent(Long orgId, String mobile, String orgCorpId, IdlCallback<Long> idlCallback);

    /**
     * Pages one org's conversations from startId; getLatestOrgConversations instead batches over a
     * list of orgIds.
     */
    void getOrgConversations(Long orgId, Integer startId, Integer pageSize, IdlCallback<List<OrgConversationModel>> idlCallback);

    void getLatestOrgConversations(List<Long> orgIds, IdlCallback<List<OrgConversationModel>> idlCallback);

    /**
     * Apply items can be read by employee uid, corpId or orgCode; updateOrgApplyItems sends the
     * model and receives the stored one.
     */
    void getOrgApplyItems(Long employeeUid, IdlCallback<OrgApplyItemsModel> idlCallback);

    void getOrgApplyItemsByCorpId(String corpId, IdlCallback<OrgApplyItemsModel> idlCallback);

    void getOrgApplyItemsByOrgCode(String orgCode, IdlCallback<OrgApplyItemsModel> idlCallback);

    void updateOrgApplyItems(Long employeeUid, OrgApplyItemsModel orgApplyItems, IdlCallback<OrgApplyItemsModel> idlCallback);

    /**
     * Both this list and listJoinTeamInvite page from a startIndex and deliver an
     * OrgApplyModelList.
     */
    void getOrgApplyList(Long employeeUid, Integer startIndex, IdlCallback<OrgApplyModelList> idlCallback);

    /**
     * Acceptance and rejection both name a primary and a secondary org, plus an extraInfo string.
     */
    void acceptOrgApply(Long primaryOrgId, Long secondaryOrgId, String extraInfo, IdlCallback<Void> idlCallback);

    void rejectOrgApplyWithReason(Long primaryOrgId, Integer secondaryOrgId, String extraInfo, IdlCallback<Void> idlCallback);

    void removeOrgApply(Long employeeUid, IdlCallback<Void> idlCallback);

    void listJoinTeamInvite(Long employeeUid, Integer startIndex, IdlCallback<OrgApplyModelList> idlCallback);

    void acceptJoinTeamInvite(Long employeeUid, IdlCallback<Void> idlCallback);

    void deleteJoinTeamInvite(Long employeeUid, IdlCallback<Void> idlCallback);

    /**
     * Delivers the generated code as a String for the given appOrgId.
     */
    void generateOrgApplyCode(Long appOrgId, IdlCallback<String> idlCallback);
}
