/*
 * Shows a centered tip dialog with a single acknowledge button the first time a department is
 * checked in the multi-department picker, using a stored boolean preference so later checks skip
 * it.
 */
package com.alibaba.android.user.contact.organization.orgcontact;

import android.app.Activity;

import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StCenterTipDialog;
import com.alibaba.android.user.R;

public class MultipleDeptEmployeeViewHolder extends MultipleDeptViewHolder {

    public MultipleDeptEmployeeViewHolder(Activity mActivity) {
        super(mActivity);
    }

    @Override
    protected void showTipDialog() {
        final String key = "pref_select_mult_dept_tips";
        if (!PreferenceUtils.getBoolean(mActivity, key)) {
            // The flag is written before the dialog is built, so every later call skips the dialog
            // even if this one is dismissed without pressing the button.
            PreferenceUtils.setBoolean(mActivity, key, true);
            StCenterTipDialog.Builder dialog = StCenterTipDialog.from(mActivity);
            dialog.setTitle(R.string.st_contact_select_subset_mean_select_all_members_in_subset);
            dialog.setPositiveButton(R.string.guide_text_i_know_that, null);
            dialog.show();
        }
    }
}
