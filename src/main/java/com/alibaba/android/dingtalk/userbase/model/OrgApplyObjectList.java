/*
 * Converts one page of organization join requests from its IDL form into OrgApplyObject values,
 * together with the paging cursor and the more-data flag; fromIdl is the only entry point.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrgApplyModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgApplyModelList;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrgApplyObjectList implements Serializable {
    private static transient IpChange $ipChange;
    private static final long serialVersionUID = -6766990296913079117L;

    // 组织邀请申请列表
    @Expose
    public List<OrgApplyObject> values;

    // 游标
    @Expose
    public long nextCursor;

    // 是否有更多数据
    @Expose
    public boolean hasMore;

    public static OrgApplyObjectList fromIdl(OrgApplyModelList model) {
        if (AndroidInstantRuntime.support($ipChange, "32386")) {
            return (OrgApplyObjectList) $ipChange.ipc$dispatch("32386", new Object[]{model});
        }
        OrgApplyObjectList list = new OrgApplyObjectList();

        // values is always a fresh non-null list. A null entry in model.values is passed to
        // fromIDLModel, which returns null for it, so the result keeps that position as a null
        // element.
        List<OrgApplyObject> values = new ArrayList<>();
        List<OrgApplyModel> valueIDLModelList = model.values;
        if (valueIDLModelList != null) {
            for (OrgApplyModel valueIDLModel : valueIDLModelList) {
                values.add(new OrgApplyObject().fromIDLModel(valueIDLModel));
            }
        }
        list.values = values;

        list.nextCursor = ConvertVoUtil.convertLong(model.nextCursor);
        list.hasMore = ConvertVoUtil.convertBoolean(model.hasMore);
        return list;
    }
}
