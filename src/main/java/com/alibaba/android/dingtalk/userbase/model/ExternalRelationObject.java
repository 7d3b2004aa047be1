/*
 * Two-way mapping between ExternalRelationIdl and a Serializable object that holds two relation
 * flags and the external employee record. Each static method returns null for null input and
 * otherwise builds a new target object.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import unnamed.ExternalRelationIdl;
import unnamed.ValueUtils;

public class ExternalRelationObject implements Serializable {

	@Expose
	public boolean isOrgExternalContact;

	@Expose
	public boolean isSelfCanVisitExternalContact;

	@Expose
	public OrgEmployeeObject externalObject;

	/**
	 * Flags missing from the IDL fall back to false through ValueUtils. The employee record is
	 * converted by a new OrgEmployeeExtensionObject, and that call happens even when the IDL's
	 * externalObject is null.
	 */
	public static ExternalRelationObject fromIDLModel(ExternalRelationIdl orginModel){

		if (orginModel == null) {
			return null;
		} else {
			ExternalRelationObject targetModel = new ExternalRelationObject();

			targetModel.isOrgExternalContact = ValueUtils.booleanValue(orginModel.isOrgExternalContact, false);
			targetModel.isSelfCanVisitExternalContact = ValueUtils.booleanValue(orginModel.isSelfCanVisitExternalContact, false);
			targetModel.externalObject = new OrgEmployeeExtensionObject().fromIDLModel(orginModel.externalObject);
			return targetModel;
		}
	}

	public static ExternalRelationIdl toIDLModel(ExternalRelationObject orginModel){

		if (orginModel == null) {
			return null;
		} else {
			ExternalRelationIdl targetModel = new ExternalRelationIdl();

			targetModel.isOrgExternalContact = orginModel.isOrgExternalContact;
			targetModel.isSelfCanVisitExternalContact = orginModel.isSelfCanVisitExternalContact;
			// The employee record is converted only when it is present. Otherwise the target's
			// externalObject keeps whatever value the new ExternalRelationIdl was built with.
			if(orginModel.externalObject!=null)targetModel.externalObject = orginModel.externalObject.toIDLFromObject(orginModel.externalObject);

			return targetModel;
		}
	}
	
}
