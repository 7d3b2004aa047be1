/*
 * Single-select variant of the non-relation contact model. It sets choose mode 1, the value that
 * ModelFactory.getModeType maps to FriendChooseSingle. Its onClick override runs nothing unless
 * $ipChange supports it, so the parent's click handling never runs.
 */
package com.alibaba.android.search.model;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class NonRelationO2OContactSingleModel extends NonRelationO2OContactModel {
    private static transient IpChange $ipChange;

    public NonRelationO2OContactSingleModel(UserProfileObject userProfileObject) {
        super(userProfileObject);
        setChooseMode(1);
    }

    @Override
    public void onClick(Activity activity, View richView) {
        if (AndroidInstantRuntime.support($ipChange, "47694")) {
            $ipChange.ipc$dispatch("47694", new Object[]{this, activity, richView});
        }
    }
}
