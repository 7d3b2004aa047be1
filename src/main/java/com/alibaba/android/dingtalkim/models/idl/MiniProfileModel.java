/*
 * Holds a profile summary that decode fills field by field: an openid and an org id as Long, a
 * name, an identity string, a list of TagModel tags, a list of colleague org ids and a click URL.
 * decode maps ids 1 to 7 onto these fields in that order and ignores any other id. Fields that are
 * absent from the input stay null.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class MiniProfileModel implements Marshal {
	private static transient IpChange $ipChange;

	@FieldId(1)
	public Long openid;

	@FieldId(2)
	public Long orgId;

	@FieldId(3)
	public String name;

	@FieldId(4)
	public String identity;

	@FieldId(5)
	public List<TagModel> tags;

    @FieldId(6)
    public List<Long> colleagueOrgIds;

    @FieldId(7)
    public String clickUrl;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78429")) {
            Object[] args = new Object[] {this, fieldId, value};
            change.ipc$dispatch("78429", args);
            return;
        }
        switch (fieldId) {
            case 1:
                this.openid = (Long) value;
                break;
            case 2:
                this.orgId = (Long) value;
                break;
            case 3:
                this.name = (String) value;
                break;
            case 4:
                this.identity = (String) value;
                break;
            case 5:
                // Generic list casts are unchecked, so the element types of tags and
                // colleagueOrgIds are not verified here.
                this.tags = (List<TagModel>) value;
                break;
            case 6:
                this.colleagueOrgIds = (List<Long>) value;
                break;
            case 7:
                this.clickUrl = (String) value;
                break;
        }
    }
}
