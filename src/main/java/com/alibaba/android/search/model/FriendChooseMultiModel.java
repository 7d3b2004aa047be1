/*
 * Contact search result for multi-select lists. It wraps a user profile like FriendModel, but tags
 * itself with ModelType.FriendChooseMulti and choose mode 0, and it replaces the parent's click
 * handling with an empty handler.
 */
package com.alibaba.android.search.model;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 多选联系人模型，点击不做处理
 */

public class FriendChooseMultiModel extends FriendModel {

    private transient static IpChange $ipChange;

    public FriendChooseMultiModel(UserProfileObject userProfileObject) {
        super();
        mUserProfileObject = userProfileObject;
        setModelType(ModelType.FriendChooseMulti);
        // Overrides the choose mode 2 that FriendModel's no-arg constructor sets.
        setChooseMode(0);
        setUserIdentityObject(UserIdentityObject.getUserIdentityObject(userProfileObject));
    }

    @Override
    public void onClick(Activity activity, View view) {
        // Without a registered replacement the method does nothing: there is no logging,
        // navigation or search record, unlike FriendModel.onClick.
        if (AndroidInstantRuntime.support(FriendChooseMultiModel.$ipChange, "46225")) {
            FriendChooseMultiModel.$ipChange.ipc$dispatch("46225", new Object[]{this, activity, view});
        }
    }

}
