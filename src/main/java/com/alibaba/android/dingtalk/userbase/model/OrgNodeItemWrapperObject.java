/*
 * Wraps a page of organisation node results from an OrgNodeItemModelList: total count, page size
 * and offset, org id, a hasMore flag, a permission object, a log string, an org-union object and
 * the converted node list. fromIDLModel converts every node through OrgNodeItemObject.fromIdl,
 * while fromIDLModelNoNodeIList copies the same header fields but leaves the node list empty. Both
 * return a new wrapper even for a null input, and neither sets nextCursor or realQueries. Each
 * factory first consults the $ipChange hook and returns the dispatched result when the runtime
 * supports its key.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrgNodeItemModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgNodeItemModelList;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrgNodeItemWrapperObject implements Serializable {
    private static transient IpChange $ipChange;
    private static final long serialVersionUID = -2462247555735865302L;
    @Expose
    public boolean hasMore;
    @Expose
    public String logMap;
    @Expose
    public OrgUnionObject mOrgUnionObject;
    @Expose
    public OrgPermissionObject mPermissionObject;
    @Expose
    public String nextCursor;
    @Expose
    public int offset;
    @Expose
    public long orgId;
    @Expose
    public List<OrgNodeItemObject> orgNodeItemObjectList;
    @Expose
    public List<String> realQueries;
    @Expose
    public int size;
    @Expose
    public int totalCount;

    /**
     * With a null input the wrapper keeps defaults, including a null orgNodeItemObjectList; with
     * any non-null input the list is non-null, possibly empty.
     */
    public static OrgNodeItemWrapperObject fromIDLModel(OrgNodeItemModelList list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34218")) {
            return (OrgNodeItemWrapperObject) ipChange.ipc$dispatch("34218", new Object[]{list});
        }
        OrgNodeItemWrapperObject orgNodeItemModelList = new OrgNodeItemWrapperObject();
        if (list != null) {
            Integer totalCount = list.totalCount;
            // A missing totalCount is stored as 0 explicitly, e.g. a page with totalCount null and
            // two values reports totalCount 0 but holds two nodes.
            if (totalCount != null) {
                orgNodeItemModelList.totalCount = totalCount.intValue();
            } else {
                orgNodeItemModelList.totalCount = 0;
            }
            orgNodeItemModelList.orgNodeItemObjectList = new ArrayList();
            orgNodeItemModelList.size = ConvertVoUtil.convertInteger(list.size);
            orgNodeItemModelList.offset = ConvertVoUtil.convertInteger(list.offset);
            orgNodeItemModelList.orgId = ConvertVoUtil.convertLong(list.orgId);
            List<OrgNodeItemModel> values = list.values;
            // Null entries are skipped, and fromIdl returns non-null for each non-null model, so
            // three values with one null give a list of two.
            if (values != null) {
                for (OrgNodeItemModel model : values) {
                    if (model != null) {
                        orgNodeItemModelList.orgNodeItemObjectList.add(OrgNodeItemObject.fromIdl(model));
                    }
                }
            }
            orgNodeItemModelList.hasMore = ConvertVoUtil.convertBoolean(list.hasMore);
            // permission and orgUnionModel are passed on unchecked, so their null handling belongs
            // to OrgPermissionObject.fromIdl and OrgUnionObject.fromIdl.
            orgNodeItemModelList.mPermissionObject = OrgPermissionObject.fromIdl(list.permission);
            orgNodeItemModelList.logMap = list.logMap;
            orgNodeItemModelList.mOrgUnionObject = OrgUnionObject.fromIdl(list.orgUnionModel);
        }
        return orgNodeItemModelList;
    }

    /**
     * Use this when only the paging and permission headers are needed; it skips the per-node
     * conversion that fromIDLModel performs.
     */
    public static OrgNodeItemWrapperObject fromIDLModelNoNodeIList(OrgNodeItemModelList list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34226")) {
            return (OrgNodeItemWrapperObject) ipChange.ipc$dispatch("34226", new Object[]{list});
        }
        OrgNodeItemWrapperObject orgNodeItemModelList = new OrgNodeItemWrapperObject();
        if (list != null) {
            Integer totalCount = list.totalCount;
            if (totalCount != null) {
                orgNodeItemModelList.totalCount = totalCount.intValue();
            } else {
                orgNodeItemModelList.totalCount = 0;
            }
            // The list is still created, so callers can iterate it without a null check whenever
            // the input was non-null, even though it is never filled here.
            orgNodeItemModelList.orgNodeItemObjectList = new ArrayList();
            orgNodeItemModelList.size = ConvertVoUtil.convertInteger(list.size);
            orgNodeItemModelList.offset = ConvertVoUtil.convertInteger(list.offset);
            orgNodeItemModelList.orgId = ConvertVoUtil.convertLong(list.orgId);
            orgNodeItemModelList.hasMore = ConvertVoUtil.convertBoolean(list.hasMore);
            orgNodeItemModelList.mPermissionObject = OrgPermissionObject.fromIdl(list.permission);
            orgNodeItemModelList.logMap = list.logMap;
            orgNodeItemModelList.mOrgUnionObject = OrgUnionObject.fromIdl(list.orgUnionModel);
        }
        return orgNodeItemModelList;
    }
}
