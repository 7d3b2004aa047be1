/*
 * Converts search-layer organization models into plain objects holding orgId, name and corpId.
 * fromIdl copies one model and returns null for a null input. fromIdlList calls fromIdl for each
 * element of a list. Each method first offers the call to the static $ipChange hook, and runs its
 * own body only when AndroidInstantRuntime.support declines that method's key.
 */
package com.alibaba.android.dingtalk.search.base.idl.object;

import com.alibaba.android.dingtalk.search.base.idl.model.SearchOrgModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业对象
 *
 */
public class SearchOrgObject {
    private static transient IpChange $ipChange;
    public long   orgId;
    public String name;
    public String corpId;

    public static SearchOrgObject fromIdl(SearchOrgModel model) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8052")) {
            return (SearchOrgObject) change.ipc$dispatch("8052", new Object[]{model});
        }
        if (model == null) return null;

        SearchOrgObject object = new SearchOrgObject();
        // orgId is a primitive long here, so the model's value goes through
        // ConvertVoUtil.convertLong instead of being copied directly.
        object.orgId = ConvertVoUtil.convertLong(model.orgId);
        object.name = model.name;
        object.corpId = model.corpId;

        return object;
    }

    public static List<SearchOrgObject> fromIdlList(List<SearchOrgModel> models) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8109")) {
            return (List) change.ipc$dispatch("8109", new Object[]{models});
        }
        if (models == null) return null;

        List<SearchOrgObject> objects = new ArrayList<>();
        for (SearchOrgModel model : models) {
            // Null entries are dropped, so the output can be shorter than the input; for example,
            // [a, null, b] yields two objects.
            if (model == null) continue;
            objects.add(fromIdl(model));
        }

        return objects;
    }
}
