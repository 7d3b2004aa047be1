/*
 * Declares the contact and organization lookups that the light-app runtime reaches through this
 * proxy: one call maps a corp id to an org id synchronously, and the rest resolve departments,
 * staff ids or employees and report through a ProxyCallback2 success-or-exception callback.
 */
package com.alibaba.lightapp.runtime.rpc.proxy;

import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.lightapp.runtime.rpc.ProxyCallback2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface UserDataProxy {

    void getDeptsByCorpIdAndDeptIds(long corpId, List<Long> deptIds, ProxyCallback2<List<OrgDeptObject>> callback);

    long getOrgIdByCorpId(String corpId);

    void getUidByCorpIdAndStaffId(String corpId, String staffId, ProxyCallback2<Long> callback);

    void getUidEmployeListMapByCorpIdAndStaffId(
            String corpId, List<String> staffIds, ProxyCallback2<HashMap<Long, OrgEmployeeObject>> callback);

    /**
     * Same lookup as the three-argument form, with includeResign choosing whether resigned
     * employees may appear in the returned uid-to-employee map.
     */
    void getUidEmployeListMapByCorpIdAndStaffId(
            String corpId,
            List<String> staffIds,
            ProxyCallback2<HashMap<Long, OrgEmployeeObject>> callback,
            boolean includeResign);

    void getUidListByCorpIdAndStaffId(String corpId, List<String> staffIds, ProxyCallback2<List<Long>> callback);

    void getUidMapByCorpIdAndStaffId(String corpId, List<String> staffIds, ProxyCallback2<Map<Long, String>> callback);
}
