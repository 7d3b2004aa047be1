/*
 * Single-select organization contact, built by ModelFactory for OrgContactChooseSingle. It sets
 * that model type and choose mode 1 on top of what OrgContactModel sets. Its onClick runs nothing
 * locally, so a click reaches only the $ipChange dispatch when one is supported.
 */
package com.alibaba.android.search.model;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class OrgContactChooseSingleModel extends OrgContactModel {
    private static transient IpChange $ipChange;

    public OrgContactChooseSingleModel(OrgNodeItemObject orgNodeItemObject) {
        super(orgNodeItemObject);
        // Set after super(...) so these values replace any type and mode the parent constructor
        // assigns.
        setModelType(BaseModel.ModelType.OrgContactChooseSingle);
        setChooseMode(1);
    }

    @Override
    public void onClick(Activity activity, View richView) {
        if (AndroidInstantRuntime.support($ipChange, "47801")) {
            $ipChange.ipc$dispatch("47801", new Object[]{this, activity, richView});
        }
    }
}
