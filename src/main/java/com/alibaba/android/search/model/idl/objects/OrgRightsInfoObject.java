/*
 * Holds an organization's rights record and builds it from the IDL model. The record has a type,
 * department ids and user ids kept as strings, capacity, status, two times and a count.
 */
package com.alibaba.android.search.model.idl.objects;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import unnamed.OrgRightsInfoModel;
import unnamed.ValueUtils;

/**
 * 企业权益信息对象
 */
public class OrgRightsInfoObject implements Serializable {

    /**
     * 企业id
     */
    @Expose
    public long orgId;

    /**
     * 权益类型
     */
    @Expose
    public int type;

    /**
     * deptIds
     */
    @Expose
    public String deptIds;

    /**
     * uids
     */
    @Expose
    public String uids;

    /**
     * capacity
     */
    @Expose
    public int capacity;

    /**
     * status
     */
    @Expose
    public int status;

    /**
     * oldTime
     */
    @Expose
    public long oldTime;

    /**
     * 结束时间
     */
    @Expose
    public long endTime;

    /**
     * 统计
     */
    @Expose
    public int count;

    /**
     * from idl
     *
     * @param model idl
     * @return obj
     */
    public static OrgRightsInfoObject fromIDLModel(OrgRightsInfoModel model) {
        // A null model yields null. Numeric fields go through ValueUtils with 0 as the default.
        // deptIds and uids are copied as raw strings without any parsing.
        OrgRightsInfoObject result = null;
        if (model != null) {
            result = new OrgRightsInfoObject();
            result.orgId = ValueUtils.getLong(model.orgId, 0L);
            result.type = ValueUtils.getInt(model.type, 0);
            result.deptIds = model.deptIds;
            result.uids = model.uids;
            result.capacity = ValueUtils.getInt(model.capacity, 0);
            result.status = ValueUtils.getInt((Integer) null, 0);
            // oldTime and endTime are copied as longs with no unit conversion, so they keep
            // whatever unit the model uses.
            result.oldTime = ValueUtils.getLong(model.oldTime, 0L);
            result.endTime = ValueUtils.getLong(model.endTime, 0L);
            result.count = ValueUtils.getInt(model.count, 0);
        }
        return result;
    }
}
