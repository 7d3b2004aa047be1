package com.alibaba.android.user.contact.organization.base;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.user.model.IconFontParams;

/**
 * Navigation out of the contact pages: action result pages and profiles.
 */
public interface INavigator {

    Activity getActivity();

    void navToActionResult(int iconResId, String actionTitle, String actionContent, String actionHint,
                           String nextAction, String actionScheme, Intent actionParams, String backActionScheme,
                           boolean supportBack);

    void navToActionResult(int iconResId, IconFontParams iconFont, String actionTitle, String actionContent,
                           String actionHint, String nextAction, String actionScheme, Intent actionParams,
                           String backActionScheme, boolean supportBack);

    void navToUserProfile(long userId);

    void navToUserProfile(long userId, long orgId);

    void navToUserProfile(OrgNodeItemObject nodeItemObject);
}
