/*
 * Converts an OrgTrendDataModel into a client object holding the organisation's id, its industry
 * code, today's item, a recent trend list and two level codes. Conversion runs in one direction
 * only. Unlike most sibling classes, none of these fields carries @Expose. Trend items are
 * converted through OrgTrendItemObject's instance fromIDLModel.
 */
package com.alibaba.android.user.model;

import com.pnf.dex2jar7;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.android.user.idl.models.OrgTrendDataModel;
import com.alibaba.android.user.idl.models.OrgTrendItemModel;
import unnamed.ValueUtils;

public class OrgTrendDataObject implements Serializable {

    private static final long serialVersionUID = -4908426337547990988L;

    // 基础属性
    public long orgId;
    public int industryCode;

    // 组织今日峰值
    public OrgTrendItemObject today;

    // 组织近n天趋势数据
    public List<OrgTrendItemObject> recentTrendList;

    /**
     * 企业认证权限。
     * 0-不可点击；1-领取勋章和企业扩容；2-领取勋章；3-企业扩容
     */
    public int orgRightLevel;

    /**
     * 企业是否认证。0-未认证；1-认证；2-高级认证
     */
    public int orgAuthLeve;

    /**
     * An instance method that neither reads nor changes its receiver; it returns a new object, so
     * callers must use the result. A null model yields an object whose numbers are zero and whose
     * today and recentTrendList are null.
     */
    public OrgTrendDataObject fromIDLModel(OrgTrendDataModel dataModel) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        OrgTrendDataObject dataObject = new OrgTrendDataObject();
        if (dataModel != null) {

            dataObject.orgId = ValueUtils.orDefault(dataModel.orgId, 0L);
            dataObject.industryCode = ValueUtils.orDefault(dataModel.industryCode, 0);

            // The model's today is passed on even when it is null; what comes back in that case
            // depends on OrgTrendItemObject.
            dataObject.today = new OrgTrendItemObject().fromIDLModel(dataModel.today);

            // Once a model is given, recentTrendList is never null, and it is empty when the
            // source list is null or empty. Null source entries are still handed to the converter
            // and their results added, so nothing is filtered out.
            List<OrgTrendItemObject> list = new ArrayList<OrgTrendItemObject>();
            if (dataModel.recentTrendList != null && !dataModel.recentTrendList.isEmpty()) {
                for (OrgTrendItemModel model : dataModel.recentTrendList) {
                    OrgTrendItemObject orgTrendItemObject = new OrgTrendItemObject().fromIDLModel(model);
                    list.add(orgTrendItemObject);
                }
            }
            dataObject.recentTrendList = list;

            // Both level codes default to 0, which the field comments define as "not clickable"
            // for orgRightLevel and "not certified" for orgAuthLeve.
            dataObject.orgRightLevel = ValueUtils.orDefault(dataModel.orgRightLevel, 0);
            dataObject.orgAuthLeve = ValueUtils.orDefault(dataModel.orgAuthLevel, 0);

        }
        return dataObject;
    }

}
