/*
 * Wraps an organization search result by converting its orgModelList with
 * SearchOrgObject.fromIdlList, behind the same $ipChange dispatch check.
 */
package com.alibaba.android.dingtalk.search.base.idl.object;

import com.alibaba.android.dingtalk.search.base.idl.model.SearchOrgResult;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

/**
 * 搜索企业结果
 *
 */
public class SearchOrgResultObject {
    private static transient IpChange $ipChange;
    public List<SearchOrgObject> orgModelList;

    public static SearchOrgResultObject fromIdl(SearchOrgResult result) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8224")) {
            return (SearchOrgResultObject) change.ipc$dispatch("8224", new Object[]{result});
        }
        if (result == null) return null;

        SearchOrgResultObject resultObject = new SearchOrgResultObject();
        // A null orgModelList stays null rather than becoming an empty list, and null entries
        // inside it are skipped by fromIdlList.
        resultObject.orgModelList = SearchOrgObject.fromIdlList(result.orgModelList);

        return resultObject;
    }
}
