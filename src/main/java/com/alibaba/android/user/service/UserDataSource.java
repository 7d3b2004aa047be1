/*
 * Declares asynchronous lookups that translate between a company's staff ids and local user ids,
 * keyed by corp id or org id. It also declares a synchronous lookup from corp id to org id.
 * Results and errors go to the supplied listener. The constants give named values for an
 * invalid-parameter error, a no-match error and an invalid org id.
 */
package com.alibaba.android.user.service;

import com.alibaba.android.dingtalk.userbase.idl.UserEmployeeInfoModel;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;

import java.util.HashMap;
import java.util.List;

/**
 * 存取用户换算数据的接口，负责将企业uid转化为本地uid等操作
 */
public interface UserDataSource {
    /**
     * The error codes are strings so that they fit the errorCode argument of the listener's
     * onException.
     */
    public static final String ERR_INVALID_PARAM = "0";
    public static final String ERR_NO_MATCHED = "1";
    /**
     * Zero marks an org id that is not valid, the same value the auth provider's mainOrgId returns
     * when no main org is found.
     */
    public static final long INVALID_ORG_ID = 0L;

    /**
     * 通过识别企业和企业uid换算到dingtalk本地的用户uid
     */
    public void getUidByCorpIdAndStaffId(String identifier, String staffId, final ApiEventListener<Long> listener);

    /**
     * 通过本地的用户uid获取换算出所处的企业的企业uid
     */
    public void getStaffIdByCorpIdAndUid(String identifier, long uid, final ApiEventListener<String> listener);

    /**
     * 通过识别企业和企业uid列表换算到dingtalk本地的用户uid列表
     */
    public void getUidListByCorpIdAndStaffId(String identifier, List<String> staffIdList, final ApiEventListener<List<Long>> listener);

    /**
     * The result map is keyed by local uid, with the employee record as the value.
     */
    public void getUidEmployeListMapByCorpIdAndStaffId(String corpId, final List<String> staffIdList, final ApiEventListener<HashMap<Long, OrgEmployeeObject>> listener);

    /**
     * The extra flag chooses whether a remote cache may serve the lookup; the shorter overload
     * leaves that choice to the implementation.
     */
    public void getUidEmployeListMapByCorpIdAndStaffId(String corpId, final List<String> staffIdList, final ApiEventListener<HashMap<Long, OrgEmployeeObject>> listener, boolean enableRemoteCache);

    /**
     * 通过组织id和企业uid列表换算到dingtalk本地的用户uid列表
     */
    public void getUidListByOrgIdAndStaffId(long orgId, List<String> staffIdList, final ApiEventListener<List<Long>> listener);

    /**
     * 通过识别企业id和企业uid列表换算到dingtalk本地的用户uid，用户uid为key，企业uid为value的映射关系
     */
    public void getUidMapByCorpIdAndStaffId(String corpId, List<String> staffIdList, final ApiEventListener<HashMap<Long, String>> listener);

    /**
     * Unlike the other lookups, this one returns its result directly instead of through a
     * listener.
     */
    public long getOrgIdByCorpId(String corpId);

    public void getUserEmployeeInfosByCorpIdAndUids(String corpId, List<Long> uidList, final ApiEventListener<List<UserEmployeeInfoModel>> listener);
}
