/*
 * Declares navigation from an activity to organization screens: the next department, a user
 * profile, adding a department or employee under a parent node, and editing a department.
 */
package com.alibaba.android.user.contact.organization.base;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;

public interface INavigatorInterface {
    void navigatorToNextDept(Activity activity, OrgNodeItemObject orgNode);
    void navigatorToUserProfile(Activity activity, OrgNodeItemObject orgNode);
    void navigatorAddDept(Activity activity, OrgNodeItemObject parentNode, long corpId);
    void navigatorAddEmployee(Activity activity, OrgNodeItemObject parentNode, long corpId);
    /**
     * Overload that takes an extra name string.
     */
    void navigatorAddEmployee(Activity activity, OrgNodeItemObject parentNode, long corpId, String name);
    void navigatorEditorDept(Activity activity, OrgNodeItemObject orgNode);
}
