/*
 * Carries an organization's trend data: an industry code, today's item, a list of recent items and
 * two level codes, assigned by decode per numbered field. Each OrgTrendItemModel inside arrives
 * already built, since decode only casts and stores it.
 */
package com.alibaba.android.user.idl.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class OrgTrendDataModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public Long orgId;
    @FieldId(2)
    public Integer industryCode;
    @FieldId(3)
    public OrgTrendItemModel today;	//OrgTrendItemModel
    @FieldId(4)
    public List<OrgTrendItemModel> recentTrendList;	//OrgTrendItemModel(list)
    @FieldId(5)
    public Integer orgRightLevel; // 高管认证企业
    @FieldId(6)
    public Integer orgAuthLevel;//认证企业类型

	@Override
    public void decode(int id, Object value) {
		IpChange change = $ipChange;
		if (AndroidInstantRuntime.support(change, "65542")) {
			change.ipc$dispatch("65542", new Object[]{this, id, value});
			return;
		}
		switch (id) {
		case 1:
			orgId = (Long)value;
			break;
		case 2:
			industryCode = (Integer)value;
			break;
		case 3:
			today = (OrgTrendItemModel)value;
			break;
		case 4:
			// The list cast is unchecked; a list holding other element types is stored without
			// error and fails only when an item is read as OrgTrendItemModel.
			recentTrendList = (List<OrgTrendItemModel>)value;
			break;
		case 5:
			orgRightLevel = (Integer)value;
			break;
		case 6:
			orgAuthLevel = (Integer)value;
			break;
		}
    }
}
