/*
 * Declares asynchronous calls about an org's micro apps and suites: listing the apps, buying,
 * trying out and describing suites, checking a user's authority and updating app scopes. Each
 * result comes back through the IdlCallback.
 */
package com.alibaba.android.oa.idl.service;

import com.alibaba.dingtalk.oabase.idl.TryOutSuiteModel;
import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface OrgMicroAPPIService extends IdlService {
    void buySuiteForOrg(String metaData, String urlKey, String mailKey, Boolean open, IdlCallback<Boolean> idlCallback);

    void getOrgMicroAPP(IdlCallback<List<Object>> idlCallback);

    void getSuiteInfo(String urlKey, Long orgId, IdlCallback<TryOutSuiteModel> idlCallback);

    /**
     * Results are paged by pageIndex and pageSize.
     */
    void getSuiteList(Long cropId, Integer pageIndex, Integer pageSize, IdlCallback<List<TryOutSuiteModel>> idlCallback);

    void queryUserAuthority(Long orgId, Long userId, IdlCallback<Integer> idlCallback);

    void tryOutSuiteForOrg(String closeSource, Long expireDateLong, IdlCallback<Boolean> idlCallback);

    /**
     * Takes a different set of arguments from tryOutSuiteForOrg; both report a Boolean.
     */
    void tryOutSuiteForOrgV2(String resourceName, String suiteCode, Boolean admin, IdlCallback<Boolean> idlCallback);

    void updateOrgMicroAppScopes(Long orgId, List<Long> appId, List<String> deptList, Boolean userList, IdlCallback<Boolean> idlCallback);
}
