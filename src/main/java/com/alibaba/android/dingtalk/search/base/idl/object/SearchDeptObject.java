/*
 * Converts department models from search into plain department objects, and those into the
 * user-base OrgDeptObject. fromIdl and fromIdlList run when a contact is read from its model.
 * toOrgDeptObjectList runs when that contact becomes an employee record, and needs an organization
 * id from the caller because a search department carries none.
 */
package com.alibaba.android.dingtalk.search.base.idl.object;

import com.alibaba.android.dingtalk.search.base.idl.model.SearchDeptModel;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class SearchDeptObject {
    private static transient IpChange $ipChange;

    public long deptId;

    public String deptName;

    public int memberCount;

    public SearchDeptObject() {
    }

    /**
     * Unboxes the id and member count through ConvertVoUtil and copies the name, null included.
     */
    public static SearchDeptObject fromIdl(SearchDeptModel model) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7741")) {
            return (SearchDeptObject) ipChange.ipc$dispatch("7741", new Object[]{model});
        }
        if (model == null) {
            return null;
        }
        SearchDeptObject object = new SearchDeptObject();
        object.deptId = ConvertVoUtil.convertLong(model.deptId);
        object.deptName = model.deptName;
        object.memberCount = ConvertVoUtil.convertInteger(model.memberCount);
        return object;
    }

    /**
     * Returns null for a null or empty list, so callers get null rather than an empty list. Null
     * entries are dropped; for example, a list of dept, null, dept yields two objects.
     */
    public static List<SearchDeptObject> fromIdlList(List<SearchDeptModel> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7830")) {
            return (List<SearchDeptObject>) ipChange.ipc$dispatch("7830", new Object[]{list});
        }
        if (list == null || list.isEmpty()) {
            return null;
        }
        List<SearchDeptObject> result = new ArrayList<>();
        for (SearchDeptModel model : list) {
            SearchDeptObject object = fromIdl(model);
            if (object != null) {
                result.add(object);
            }
        }
        return result;
    }

    /**
     * orgId comes from the caller because SearchDeptObject has no organization field, so every
     * department in one list gets the same value.
     */
    public static OrgDeptObject toOrgDeptObject(SearchDeptObject object, long orgId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7845")) {
            return (OrgDeptObject) ipChange.ipc$dispatch("7845", new Object[]{object, orgId});
        }
        if (object == null) {
            return null;
        }
        OrgDeptObject result = new OrgDeptObject();
        result.orgId = orgId;
        result.deptId = object.deptId;
        result.deptName = object.deptName;
        result.memberCount = object.memberCount;

        return result;
    }

    /**
     * Follows the same rules as fromIdlList: null or empty input gives null, and null entries are
     * skipped.
     */
    public static List<OrgDeptObject> toOrgDeptObjectList(List<SearchDeptObject> list, long orgId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7919")) {
            return (List<OrgDeptObject>) ipChange.ipc$dispatch("7919", new Object[]{list, orgId});
        }
        if (list == null || list.isEmpty()) {
            return null;
        }
        List<OrgDeptObject> result = new ArrayList<>();
        for (SearchDeptObject object : list) {
            OrgDeptObject orgDeptObject = toOrgDeptObject(object, orgId);
            if (orgDeptObject != null) {
                result.add(orgDeptObject);
            }
        }
        return result;
    }

}
