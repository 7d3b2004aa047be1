/*
 * Converts a decoded page of contact search results into plain objects, and then into the
 * OrgNodeItemWrapperObject used by the user-base organization code. fromIdl runs
 * OrgContactObject.fromIdl over each contact and unboxes the paging fields.
 * toOrgNodeItemWrappedObject then maps the contacts to node items and copies the paging fields
 * across. Both methods return null for null input.
 */
package com.alibaba.android.dingtalk.search.base.idl.object;

import com.alibaba.android.dingtalk.search.base.idl.model.OrgContactModel;
import com.alibaba.android.dingtalk.search.base.idl.model.OrgContactModelList;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemWrapperObject;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class OrgContactObjectList {
    private static transient IpChange $ipChange;

    public List<OrgContactObject> orgContactObjectList;

    public int totalCount;

    public String nextCursor;

    public boolean hasMore;

    public String logMap;

    public List<String> realQueries;

    public OrgContactObjectList() {
    }

    public static OrgContactObjectList fromIdl(OrgContactModelList model) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7633")) {
            return (OrgContactObjectList) ipChange.ipc$dispatch("7633", new Object[]{model});
        }
        if (model == null) {
            return null;
        }
        OrgContactObjectList object = new OrgContactObjectList();
        // A missing or empty contact list leaves orgContactObjectList null rather than empty; null
        // models are skipped, so the list can be shorter than the input.
        if (model.orgContactModelList != null && !model.orgContactModelList.isEmpty()) {
            List<OrgContactObject> tmp = new ArrayList<>();
            for (OrgContactModel orgContactModel : model.orgContactModelList) {
                OrgContactObject orgContactObject = OrgContactObject.fromIdl(orgContactModel);
                if (orgContactObject != null) {
                    tmp.add(orgContactObject);
                }
            }
            object.orgContactObjectList = tmp;
        }
        object.totalCount = ConvertVoUtil.convertInteger(model.totalCount);
        object.nextCursor = model.nextCursor;
        object.hasMore = ConvertVoUtil.convertBoolean(model.hasMore, false);
        object.logMap = model.logMap;
        // realQueries gets its own ArrayList copy, so later changes to the model's list do not
        // reach this object; null stays null.
        object.realQueries = model.realQuerys != null ? new ArrayList<>(model.realQuerys) : null;
        return object;
    }

    public static OrgNodeItemWrapperObject toOrgNodeItemWrappedObject(OrgContactObjectList object) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "7722")) {
            return (OrgNodeItemWrapperObject) ipChange.ipc$dispatch("7722", new Object[]{object});
        }

        if (object == null) {
            return null;
        }

        OrgNodeItemWrapperObject orgNodeItemWrapperObject = new OrgNodeItemWrapperObject();
        // The node list is null when orgContactObjectList is null or empty, following
        // toOrgNodeItemObjectList.
        orgNodeItemWrapperObject.orgNodeItemObjectList = OrgContactObject
                .toOrgNodeItemObjectList(object.orgContactObjectList);
        orgNodeItemWrapperObject.totalCount = object.totalCount;
        orgNodeItemWrapperObject.nextCursor = object.nextCursor;
        orgNodeItemWrapperObject.hasMore = object.hasMore;
        orgNodeItemWrapperObject.logMap = object.logMap;
        // The queries are copied into another new list, so the wrapper and this object never share
        // one list.
        orgNodeItemWrapperObject.realQueries = object.realQueries != null ? new ArrayList<>(object.realQueries) : null;
        return orgNodeItemWrapperObject;
    }

}
