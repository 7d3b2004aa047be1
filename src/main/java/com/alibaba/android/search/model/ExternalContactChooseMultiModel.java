/*
 * Search-result row for an external contact in multi-choose mode. It reuses ExternalContactModel
 * for the given org node, sets its own model type and choose mode 1, and a click only logs a
 * groupcontact event.
 */
package com.alibaba.android.search.model;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.pnf.dex2jar6;

import unnamed.EventLogger;

public class ExternalContactChooseMultiModel extends ExternalContactModel {
    public ExternalContactChooseMultiModel(OrgNodeItemObject orgNodeItemObject) {
        super(orgNodeItemObject);
        setModelType(BaseModel.ModelType.ExternalContactChooseMulti);
        setChooseMode(1);
    }

    @Override // com.alibaba.android.search.model.BaseModel
    public void onClick(Activity context, View view) {
        dex2jar6.check(dex2jar6.isEnabled() ? 1 : 0);
        EventLogger.log("search_click_type", "type=%s", "groupcontact");
    }
}
