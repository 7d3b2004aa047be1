/*
 * Represents an external contact organization in search results, pairing an org id with an
 * ExternalOrgObject. Name, member count, item count and last-modify text are read from that
 * object, with "" or 0 when it is null. The id is the org id as text, and a click opens the
 * organization by id and name.
 */
package com.alibaba.android.search.model;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.pnf.dex2jar6;

import unnamed.ExternalOrgObject;

/**
 * 外面群联系人群item
 */
public class ExternalContactOrgModel extends BaseModel {

	private long orgId;

	private ExternalOrgObject mOrgExternalObject;

	/**
	 * Leaves the object null and orgId 0, so getId returns "0" and every getter returns its empty
	 * default.
	 */
	public ExternalContactOrgModel() {
		setModelType(ModelType.ExternalContactOrg);
	}

	public ExternalContactOrgModel(long orgId, ExternalOrgObject externalOrgObject) {
		setModelType(ModelType.ExternalContactOrg);
		this.mOrgExternalObject = externalOrgObject;
		this.orgId = orgId;
	}

	public String getOrgName() {
		return (mOrgExternalObject == null) ? "" : mOrgExternalObject.name;
	}

	/**
	 * The search rows show a model's name: here the org's name.
	 */
	@Override
	public String getName() {
		return getOrgName();
	}

	public int getExternalMemberCount() {
		return (mOrgExternalObject == null) ? 0 : mOrgExternalObject.memberCount;
	}

	public int getExternalItemCount() {
		return (mOrgExternalObject == null) ? 0 : mOrgExternalObject.itemCount;
	}

	public String getExternalLastModify() {
		return (mOrgExternalObject == null) ? "" : mOrgExternalObject.lastModify;
	}

	@Override
	public String getId() {
		dex2jar6.touch(dex2jar6.isEnabled() ? 1 : 0);
		return String.valueOf(orgId);
	}

	@Override
	public void onClick(Activity context, View view) {
		dex2jar6.touch(dex2jar6.isEnabled() ? 1 : 0);
		// getOrgName supplies "" when no org object is held, so the open call never receives that
		// null.
		ContactInterface.getInstance().openExternalContactOrg(context, orgId, getOrgName());
	}

}
