/*
 * Binds one employee row with a checkbox in a multi-person picker, on top of the inherited
 * BaseEmployViewHolder fields currentSelectModel, mTvName and mExpand. Each bind reads the
 * selected, disabled and required states from mChooseControl. A row with uid 0 or a non-empty
 * unableSelectReason is disabled as well. Taps on the checkbox or the row add or remove
 * currentSelectModel through the control, calling removeHighlight first. Adding a user also puts
 * their profile into IMContextEngine's profile cache, and unlike the department rows no adapter
 * refresh follows.
 */
package com.alibaba.android.user.contact.organization.orgcontact;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.core.content.ContextCompat;

import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.OrgPermissionObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.user.R;
import com.alibaba.android.user.internal.IMContextEngine;

/**
 * 选择多人对应的item holder
 *
 */
public class MultipleEmployeeViewHolder extends BaseEmployViewHolder {

    private final Activity activity;

    private CheckBox checkBox;

    private boolean disabled;

    private boolean hasSelected;

    private boolean requestSelect; //是否为必选项

    public MultipleEmployeeViewHolder(Activity mActivity) {
        super(mActivity);
        this.activity = mActivity;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_new_contact;
    }

    @Override
    public void initChildView(View itemView) {
        super.initChildView(itemView);
        checkBox = itemView.findViewById(R.id.checkbox);
    }

    @Override
    public void handlerViewHolder(OrgNodeItemObject item, int position, ViewGroup parent) {
        super.handlerViewHolder(item, position, parent);
        if (this.mChooseControl == null) {
            // Binding without a choose control fails at once with IllegalArgumentException instead
            // of drawing a checkbox that can never change the selection.
            throw new IllegalArgumentException("need init MultipleEmployeeViewHolder choose control");
        }

        if (this.mChooseControl != null) {
            hasSelected = this.mChooseControl.isHasSelected(currentSelectModel);
            // A model whose uid is 0 is always treated as disabled, whatever the control reports.
            disabled = this.mChooseControl.isDisable(currentSelectModel) || currentSelectModel.uid == 0;
            requestSelect = this.mChooseControl.isRequestSelect(currentSelectModel);
        }

        checkBox.setVisibility(View.VISIBLE);

        if (mExpand.getVisibility() != View.VISIBLE) {
            // The name is capped only when the expand view is hidden, e.g. on a 1080px-wide screen
            // where 185dp is 555px the cap is 1080 - 555 = 525px.
            mTvName.setMaxWidth(AndTools.getScreenWidth(activity) - AndTools.dp2px(activity, 185.0f));
        }

        boolean selectable = true;
        OrgPermissionObject orgPermission = item.permission;
        // A non-empty unableSelectReason overrides the control and forces the row into the
        // disabled state, which onViewClick also honours.
        if (orgPermission != null && !TextUtils.isEmpty(orgPermission.unableSelectReason)) {
            selectable = false;
            disabled = true;
        }

        // The disabled check comes first, so a disabled required row gets the disabled branch,
        // though both branches end with the same gray, non-clickable checkbox.
        if (disabled || !selectable) {
            checkBox.setEnabled(false);
            checkBox.setBackgroundResource(R.drawable.checkbox_unable_gray);
            mTvName.setTextColor(ContextCompat.getColor(activity, R.color.common_default_gray_color));
        } else if (requestSelect) {
            //必选项
            mTvName.setTextColor(ContextCompat.getColor(activity, R.color.common_default_gray_color));
            checkBox.setEnabled(false);
            checkBox.setBackgroundResource(R.drawable.checkbox_unable_gray);
        } else {
            checkBox.setEnabled(true);
            // The checked state is taken from the control on every bind, so a recycled view never
            // keeps another user's check.
            checkBox.setChecked(hasSelected);

            if (hasSelected) {
                checkBox.setBackgroundResource(R.drawable.checkbox_pressed_red);
            } else {
                checkBox.setBackgroundResource(R.drawable.checkbox_normal);
            }

            mTvName.setTextColor(activity.getResources().getColor(R.color.common_default_gray_color));

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The CheckBox has already toggled when this runs, so isChecked is the new
                    // state.
                    if (mChooseControl != null && currentSelectModel != null) {
                        removeHighlight(currentSelectModel);
                        if (checkBox.isChecked()) {
                            mChooseControl.addChooseObject(currentSelectModel);
                            checkBox.setBackgroundResource(R.drawable.checkbox_pressed_red);

                            // On the checkbox path the profile is cached only when a user is
                            // added, not when one is removed.
                            if (item != null && item.userProfileObject != null) {
                                IMContextEngine.getInstance().getUserProfileCache().add(item.userProfileObject);
                            }
                        } else {
                            mChooseControl.removeChooseObject(currentSelectModel);
                            checkBox.setBackgroundResource(R.drawable.checkbox_normal);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onViewClick(OrgNodeItemObject data, int position) {
        if (!disabled && !requestSelect) {
            toggleSelect(currentSelectModel);
            // On a row tap the profile is cached after every toggle that runs, whether it added or
            // removed the user.
            if (data != null && data.userProfileObject != null) {
                IMContextEngine.getInstance().getUserProfileCache().add(data.userProfileObject);
            }
        }
    }

    private void toggleSelect(UserIdentityObject model) {
        // A row tap has not toggled the checkbox, so isChecked is the old state: checked leads to
        // remove and uncheck, unchecked leads to add and check.
        if (this.mChooseControl != null && model != null) {
            removeHighlight(model);
            if (checkBox.isChecked()) {
                mChooseControl.removeChooseObject(model);
                checkBox.setChecked(false);
                checkBox.setBackgroundResource(R.drawable.checkbox_normal);
            } else {
                mChooseControl.addChooseObject(model);
                checkBox.setChecked(true);
                checkBox.setBackgroundResource(R.drawable.checkbox_pressed_red);
            }
        }
    }
}
