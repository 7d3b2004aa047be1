package com.alibaba.android.search.model;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

/**
 * A user found by search with whom the current user has no relation yet (one-to-one search by
 * phone or ID, ContactSource.NonRelationO2O). Shown and opened like a friend result: name,
 * avatar and description come from the profile, a click opens the user profile page.
 */
public class NonRelationO2OContactModel extends FriendModel {

    public NonRelationO2OContactModel(UserProfileObject userProfileObject) {
        super(userProfileObject);
    }
}
