/*
 * Local-contact search row for single-select: the constructor stores the contact, sets the
 * single-choose model type with choose mode 1, and derives the user identity from the contact. A
 * click only logs a "mobilecontact" event and does no navigation.
 */
package com.alibaba.android.search.model;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.model.LocalContactObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.pnf.dex2jar6;

import unnamed.EventLogger;

public class LocalContactChooseSingleModel extends LocalContactModel {

	public LocalContactChooseSingleModel(LocalContactObject localContactObject) {
		this.mLocalContactObject = localContactObject;
		setModelType(ModelType.LocalContactChooseSingle);
		setChooseMode(1);

		UserIdentityObject userIdentity = UserIdentityObject
				.getUserIdentityObject(localContactObject);
		setUserIdentityObject(userIdentity);
	}

	@Override
	public void onClick(Activity context, View view) {
		dex2jar6.touch(dex2jar6.isEnabled() ? 1 : 0);
		EventLogger.log("search_click_type", "type=%s", "mobilecontact");
	}

}
