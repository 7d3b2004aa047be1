/*
 * Multi-select organization contact, built by ModelFactory for OrgContactChooseMulti. It sets that
 * model type and choose mode 0 on top of what OrgContactModel sets. Its onClick runs nothing
 * locally, so a click reaches only the $ipChange dispatch when one is supported.
 */
package com.alibaba.android.search.model;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class OrgContactChooseMultiModel extends OrgContactModel {
    private static transient IpChange $ipChange;

    public OrgContactChooseMultiModel(OrgNodeItemObject orgNodeItemObject) {
        super(orgNodeItemObject);
        // Set after super(...) so these values replace any type and mode the parent constructor
        // assigns.
        setModelType(BaseModel.ModelType.OrgContactChooseMulti);
        setChooseMode(0);
    }

    @Override
    public void onClick(Activity activity, View richView) {
        if (AndroidInstantRuntime.support($ipChange, "47710")) {
            $ipChange.ipc$dispatch("47710", new Object[]{this, activity, richView});
        }
    }
}
