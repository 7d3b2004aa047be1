package com.alibaba.android.dingtalk.userbase;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

/**
 * Rewrites the display fields of a user profile for the current locale. The object is changed
 * in place; UserEngine holds the converter that the contact module registers.
 */
public interface UserProfileLocalizationConverter {

    void localize(UserProfileObject userProfileObject);
}
