/*
 * Bundles an organization with its member list, filled by decode, which routes id 1 to the
 * organization and id 2 to the members.
 */
package com.alibaba.android.user.idl.models;

import com.alibaba.android.dingtalk.userbase.idl.OrgMemberModel;
import com.alibaba.android.dingtalk.userbase.idl.OrganizationModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class OrgDetailModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public OrganizationModel orgModel;	//OrganizationModel
    @FieldId(2)
    public List<OrgMemberModel> members;	//OrgMemberModel(list)

	@Override
    public void decode(int id, Object value) {
		IpChange change = $ipChange;
		// A registered replacement for this method receives this object, id and value, and the
		// local switch is then bypassed.
		if (AndroidInstantRuntime.support(change, "65444")) {
			change.ipc$dispatch("65444", new Object[]{this, id, value});
			return;
		}
		switch (id) {
		case 1:
			orgModel = (OrganizationModel)value;
			break;
		case 2:
			// Unchecked cast: the list's element type is not verified here.
			members = (List<OrgMemberModel>)value;
			break;
		}
    }
}
