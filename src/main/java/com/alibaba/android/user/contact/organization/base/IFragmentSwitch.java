/*
 * Callback for switching to another fragment by id and name, optionally with a corp id and an org
 * node.
 */
package com.alibaba.android.user.contact.organization.base;

import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;

/**
 * @brief Fragment跳转接口
 */
public interface IFragmentSwitch {
    void switchFragment(String id, String name);
    void switchFragment(String id, String name, long corpId, OrgNodeItemObject orgNode);
}
