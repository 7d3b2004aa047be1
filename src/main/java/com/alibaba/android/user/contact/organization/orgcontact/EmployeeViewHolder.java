/*
 * Member row that uses the item_new_employee layout. On tap it either shows a toast with the
 * node's unableClickReason or opens the user's profile.
 */
package com.alibaba.android.user.contact.organization.orgcontact;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.organization.impl.UserNavigatorImpl;

public class EmployeeViewHolder extends BaseEmployViewHolder {

    public EmployeeViewHolder(Activity mActivity) {
        super(mActivity);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_new_employee;
    }

    @Override
    public void initChildView(View v) {
        super.initChildView(v);
    }

    @Override
    public void onViewClick(OrgNodeItemObject data, int position) {
        // A non-empty unableClickReason blocks navigation and is shown as a toast instead.
        if (data.permission != null && !TextUtils.isEmpty(data.permission.unableClickReason)) {
            AndTools.showToast(data.permission.unableClickReason);
        } else {
            UserNavigatorImpl userNavigator = new UserNavigatorImpl(mActivity);
            userNavigator.navToUserProfile(data);
        }
    }
}
