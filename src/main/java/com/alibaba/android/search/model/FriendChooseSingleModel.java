/*
 * Contact search result for single-select lists. It wraps a user profile like FriendModel, but
 * tags itself with ModelType.FriendChooseSingle and choose mode 1, and it replaces the parent's
 * click handling with an empty handler.
 */
package com.alibaba.android.search.model;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 单选联系人模型，点击不做处理
 */

public class FriendChooseSingleModel extends FriendModel {
    private static transient IpChange $ipChange;

    public FriendChooseSingleModel(UserProfileObject userProfileObject) {
        super();
        mUserProfileObject = userProfileObject;
        setModelType(ModelType.FriendChooseSingle);
        // Overrides the choose mode 2 that FriendModel's no-arg constructor sets.
        setChooseMode(1);
        setUserIdentityObject(UserIdentityObject.getUserIdentityObject(userProfileObject));
    }

    @Override
    public void onClick(Activity activity, View view) {
        // Without a registered replacement the method does nothing: there is no logging,
        // navigation or search record, unlike FriendModel.onClick.
        if (AndroidInstantRuntime.support(FriendChooseSingleModel.$ipChange, "46243")) {
            FriendChooseSingleModel.$ipChange.ipc$dispatch("46243", new Object[]{this, activity, view});
        }
    }

}
