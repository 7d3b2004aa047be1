package com.alibaba.android.user.api;

import com.alibaba.android.dingtalk.userbase.idl.OrgDeptModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgMemberModel;
import com.alibaba.android.dingtalk.userbase.idl.OrganizationModel;
import com.alibaba.android.dingtalk.userbase.idl.UserEmployeeInfoModel;
import com.alibaba.android.dingtalk.userbase.idl.XuexiUserModel;
import com.alibaba.android.dingtalk.userbase.model.FilterObject;
import com.alibaba.android.dingtalk.userbase.model.OrgApplyObjectList;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptNodeObject;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeBaseObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeWrapperObject;
import com.alibaba.android.dingtalk.userbase.model.OrgInfoObject;
import com.alibaba.android.dingtalk.userbase.model.OrgManageInfoObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemWrapperObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.user.idl.models.OrgDeptExtensionModel;
import com.alibaba.android.user.idl.models.OrgLeaveModel;
import com.alibaba.android.user.model.OrgAttachObject;
import com.alibaba.android.user.model.OrgDeptExtensionObject;
import com.alibaba.android.user.model.OrgInviteObject;

import java.util.List;

/**
 * 联系人接口
 *
 */
public interface IContactAPI {

    /**
     * Updates organization info from an OrganizationModel and reports only success or failure
     * (Void result). Its signature has the same shape as updateOrg below, so the compiler will not
     * catch a call made to the wrong one.
     */
    void updateOrgInfo(OrganizationModel organizationModel, final ApiEventListener<Void> apiEventListener);

    /***
     * 通过orgId和userId获取指定的员工信息，如果本地存在缓存则不请求服务端
     * @param orgId
     * @param userId
     * @param needLocalDeptInfo 是否需要附加查询部门信息
     * @param uiEventListener
     */
    void getUserEmployeeInfo(long orgId, long userId, boolean needLocalDeptInfo, final ApiEventListener<UserEmployeeInfoModel> uiEventListener);

    /**
     * 通过orgId和userIds获取指定的员工信息，如果本地存在缓存则不请求服务端
     * @param userIds
     * @param orgId
     * @param needLocalDeptInfo 是否需要附加查询部门信息
     * @param uiEventListener
     */
    void getUserEmployeeInfos(List<Long> userIds, long orgId, boolean needLocalDeptInfo, final ApiEventListener<List<UserEmployeeInfoModel>> uiEventListener);

    /***
     * 通过orgId和userId获取指定的员工信息
     * @param orgId
     * @param userIds 用户的id
     * @param needLocalDeptInfo 是否需要附加查询部门信息
     * @param forceRefresh 如果本地存在不会去服务端获取缓存
     * @param uiEventListener
     */
    void getUserEmployeeInfos(List<Long> userIds, long orgId, boolean needLocalDeptInfo, boolean forceRefresh, final ApiEventListener<List<UserEmployeeInfoModel>> uiEventListener);

    /**
     * Separate entry point from updateOrgInfo, although both take an OrganizationModel and an
     * ApiEventListener of Void. Pick between them by the request each implementation sends, not by
     * the signature.
     */
    void updateOrg(OrganizationModel organization, final ApiEventListener<Void> uiEventListener);

    /***
     * 添加员工
     * @param orgEmployee
     * @param uiEventListener
     */
    void addEmployee(OrgEmployeeExtensionObject orgEmployee, final ApiEventListener<OrgEmployeeExtensionObject> uiEventListener);

    /**
     * Counterpart of addEmployee. It takes and returns an OrgEmployeeExtensionObject, so the
     * listener receives the employee object as the call returns it.
     */
    void updateEmployee(OrgEmployeeExtensionObject employeeExtensionObject, final ApiEventListener<OrgEmployeeExtensionObject> uiEventListener);

    /***
     * 从组织中移除员工
     * @param orgId
     * @param userId
     * @param uiEventListener
     */
    void removeEmployee(long orgId, long userId, ApiEventListener<Void> uiEventListener);

    /***
     * 通过staffId查询企业员工信息
     * @param organizationId
     * @param staffIds
     * @param uiEventListener
     */
    void getOrgEmpInfoByStaffIds(long organizationId, List<String> staffIds, final ApiEventListener<List<OrgEmployeeObject>> uiEventListener);

    /**
     * Overload that adds forceRefresh. Here the flag comes after the listener, while
     * getUserEmployeeInfos takes forceRefresh before it. Staff ids are Strings and are not
     * interchangeable with the long user ids used elsewhere in this interface.
     */
    void getOrgEmpInfoByStaffIds(long organizationId, List<String> staffIds, final ApiEventListener<List<OrgEmployeeObject>> uiEventListener, boolean forceRefresh);

    /***
     * 移除组织
     * @param orgLeaveModel
     * @param uiEventListener
     */
    void removeOrg(OrgLeaveModel orgLeaveModel, final ApiEventListener<Void> uiEventListener);
    /***
     *  添加新部门
     * @param organizationId
     * @param orgDeptCreateModel
     * @param uiEventListener
     */
    void addDept(long organizationId, OrgDeptExtensionModel orgDeptCreateModel, final ApiEventListener<OrgDeptObject> uiEventListener);

    /***
     * 删除部门
     * @param organizationId
     * @param deptId
     * @param uiEventListener
     */
    void removeDept(long organizationId, long deptId, ApiEventListener<Void> uiEventListener);

    /***
     * 更新部门信息
     * @param organizationId
     * @param orgDeptNodeObjectWithDept
     * @param uiEventListener
     */
    void updateDept(long organizationId, OrgDeptExtensionObject orgDeptNodeObjectWithDept, ApiEventListener<OrgDeptObject> uiEventListener);

    /***
     * 获取某组织某部门的节点列表
     * @param organizationId
     * @param deptId
     * @param page
     * @param pageSize
     * @param uiEventListener
     */
    void getOrgDeptRelations(long organizationId, long deptId, int page, int pageSize, ApiEventListener<OrgNodeItemWrapperObject> uiEventListener);

    /***
     * 获取某组织某部门的员工节点列表
     * @param organizationId
     * @param deptId
     * @param page
     * @param pageSize
     * @param uiEventListener
     */
    void getOrgEmpRelations(long organizationId, long deptId, int page, int pageSize, ApiEventListener<OrgNodeItemWrapperObject> uiEventListener);

    /***
     * 获取部门信息
     * @param organizationId
     * @param deptIds
     * @param uiEventListener
     */
    void getDeptInfos(long organizationId, List<Long> deptIds, ApiEventListener<List<OrgDeptObject>> uiEventListener);

    /***
     * 获取部门扩展信息
     * @param organizationId
     * @param deptId
     * @param uiEventListener
     */
    void getDeptExtensionInfo(long organizationId, long deptId, ApiEventListener<OrgDeptExtensionObject> uiEventListener);

    /***
     * 获取边界内的用户信息
     * @param deptObjects
     * @param userIds
     * @param boundaryList
     * @param boundaryIds
     * @param page
     * @param filterObject
     * @param uiEventListener
     */
    void getUidsByDeptIds(List<OrgDeptObject> deptObjects, List<Long> userIds, List<OrgDeptObject> boundaryList, List<Long> boundaryIds,
                          int page, FilterObject filterObject, ApiEventListener<List<UserEmployeeInfoModel>> uiEventListener);

    /***
     * 获取部门信息
     * @param deptModels
     * @param uiEventListener
     */
    void getDeptInfoList(List<OrgDeptModel> deptModels, ApiEventListener<List<OrgDeptObject>> uiEventListener);

    /**
     * 从本地获取部分部门信息
     * @param uiEventListener
     */
    void getSelfDepts(long orgId, ApiEventListener<List<OrgDeptObject>> uiEventListener);

    /**
     * 判断当前用户是否再次被邀请
     * @param eventListener
     */
    void checkUserInviteSwitch(OrgEmployeeExtensionObject employeeExtensionObject, ApiEventListener<Boolean> eventListener);

    /**
     * 获取组织的管理员信息
     */
    void getOrgMainAdminInfo(long orgId, ApiEventListener<OrgEmployeeBaseObject> callback);

    /**
     * 获取组织当前有效的邀请信息
     */
    void getActiveInviteInfo(long orgId, ApiEventListener<OrgInviteObject> eventListener);

    /**
     * 接受加入组织的邀请
     */
    void acceptJoinTeamInvite(long inviteId, ApiEventListener<Void> eventListener);

    /**
     * 拒绝加入组织的邀请
     */
    void rejectJoinTeamInvite(long inviteId, String bizOrgId, ApiEventListener<Void> eventListener);

    /**
     * 获取邀请列表
     */
    void listJoinTeamInvite(long orgId, int pageNo, ApiEventListener<OrgApplyObjectList> eventListener);

    /**
     * 获取用户全部邀请列表
     * @param userId 预留参数 现在可以直接传0 由服务端通过真实的用户获取
     * @param pageNo
     */
    void listTeamInviteByOrgId(long orgId, long userId, int pageNo, ApiEventListener<OrgApplyObjectList> eventListener);

    /**
     * 获取组织中的申请消息
     */
    void getOrgApplyList(long orgId, int pageNo, ApiEventListener<OrgApplyObjectList> eventListener);

    /**
     * 获取新的联系人(包括我收到的邀请消息和我发出的申请被回复的消息)
     * @param userId 预留参数 现在可以直接传0 由服务端通过真实的用户获取
     * @param pageNo
     */
    void getOrgApplyListByOrgId(long orgId, long userId, int pageNo, ApiEventListener<OrgApplyObjectList> eventListener);
    /*
     * OrgNodeListRequest
     * filter 特殊用途，只查询自由组织时需要传入
     */
    void getOrgNodeList(String nextSearchId, Integer offset, Long orgId, Integer limit, Integer flag, FilterObject filter, final ApiEventListener<OrgNodeItemWrapperObject> uiEventListener);

    /**
     * Lists CCP organization nodes. Unlike getOrgNodeList, offset comes first, there is no
     * nextSearchId, and limit is a Long rather than an Integer. All parameters are boxed, so null
     * compiles. How null is handled is up to the implementation.
     */
    void getCCPOrgNodeList(Integer offset, Long limit, Long orgId, Integer extFlag, Integer findType, final ApiEventListener<OrgNodeItemWrapperObject> uiEventListener);

    /**
     * 获取组织的状态信息（是否已认证等）
     */
    void getOrgInfo(Long orgId, ApiEventListener<OrgInfoObject> callback);

    /**
     * 获取部门中未激活的员工
     */
    void getInactiveEmpsInDept(long orgId, long deptId, int pageNo, int pageSize, ApiEventListener<OrgEmployeeWrapperObject> callback);

    /**
     * 在组织激活通讯录功能后，如果认证组织，则需要激活组织的认证服务
     */
    void activeOrgCertification(Long orgId, ApiEventListener<Void> apiEventListener);

    /**
     * Applies an organization model, a department node list and an OrgAttachObject in a single
     * call. The listener receives an OrganizationModel rather than Void.
     */
    void manageOrg(OrganizationModel organizationModel, List<OrgDeptNodeObject> deptNodeList, OrgAttachObject orgAttachObject, final ApiEventListener<OrganizationModel> eventListener);

    /**
     * Party-organization variant of manageOrg. It takes a list of OrgMemberModel as leaders
     * instead of department nodes and an attachment. It also returns an OrganizationModel.
     */
    void managePartyOrg(OrganizationModel organizationModel, List<OrgMemberModel> leader, final ApiEventListener<OrganizationModel> eventListener);

    /***
     * 获取当前组织下UserProfileExtensionObject
     * @param orgId
     * @param uid
     * @param listener
     */
    void getOrgEmployeeExtensionProfile(Long orgId, Long uid,final ApiEventListener<OrgEmployeeExtensionObject> listener);

    /**
     * 从外部扩展协议获取组织扩展信息V2
     * @param orgId
     * @param inUid
     * @param eventListener
     */
    void getOrgEmployeeExtensionProfileV2(Long orgId, Long inUid, final ApiEventListener<OrgEmployeeExtensionObject> eventListener);

    /**
     * 根据手机号获取员工姓名
     * @param mobile
     * @param orgId
     * @param apiEventListener
     */
    void getOrgEmployeeProfileByMobile(String mobile, Long orgId, ApiEventListener<OrgEmployeeObject> apiEventListener);

    /**
     * 设置组织、组织部门是否可查，取决于type的值
     * @param flag
     * @param type 1.员工可查询组织 2.员工可查询组织部门
     * @param eventListener
     */
    void setOrgSettingSwitch(long nOrgId, boolean flag, final int type, final ApiEventListener<Void> eventListener);

    /**
     * 获取通讯录权限数据的管理员数
     * @param flag
     * @param orgId
     * @param eventListener
     */
    void getOrgManageInfoV2(long orgId, int flag, final ApiEventListener<OrgManageInfoObject> eventListener);

    /**
     * 从组织中删除员工和部门的关联
     * @param orgId
     * @param uids
     * @param eventListener
     */
    void removeEmpDeptMap(long orgId, long deptId, List<String> uids, ApiEventListener<Void> eventListener);

    /**
     *  更新保密字段需要的接口
     *  @param orgId
     *  @param sourceUids
     *  @param targetOrgId
     *  @param targetUids
     */
    void updateEmpDeptMap(long orgId, List<String> sourceUids, long targetOrgId, List<Long> targetUids, ApiEventListener<Void> eventListener);

    /**
     * Paged relation query with an explicit limit. It takes four int parameters in sequence
     * (offset, limit, includeFlag, extFlag), so a misordered argument compiles without error.
     * deptId is a boxed Long.
     */
    void getOrgRelations(String nextSearchId, int offset, int limit, Long deptId, int includeFlag, int extFlag, final ApiEventListener<OrgNodeItemWrapperObject> listener);

    /**
     * Overload without a limit. Its trailing ints are flag and type, not includeFlag and extFlag.
     * The two overloads differ only in how many ints they take, so count the arguments when
     * switching between them.
     */
    void getOrgRelations(String nextSearchId, int offset, Long deptId, int flag, int type, final ApiEventListener<OrgNodeItemWrapperObject> listener);

    /**
     * Fetches the XuexiUserModel for the given org id and delivers it through the listener.
     */
    void getXuexiUserModel(long orgId, ApiEventListener<XuexiUserModel> listener);

    /**
     * Keyword search under a department. cursor is a primitive long, while offset and limit are
     * boxed Integers, so only the latter two can be passed as null.
     */
    void searchList(String keyWord, Long deptId, long cursor, Integer offset, Integer limit, FilterObject filterObject, ApiEventListener<OrgNodeItemWrapperObject> eventListener);

    /**
     * Leaves an organization using an org id, a type code and a mobile number. The listener
     * receives a UserProfileExtensionObject, not Void. removeOrg, by contrast, takes an
     * OrgLeaveModel instead.
     */
    void leaveOrganization(long nOrgId, int nType, String mobile, final ApiEventListener<UserProfileExtensionObject> eventListener);

    /**
     * Validates a uid against organizations and reports the result as a Boolean. uid is a boxed
     * Long.
     */
    void uidOrgValidation(Long uid, ApiEventListener<Boolean> eventListener);
}
