/*
 * Renders an employee row for single choosing on top of BaseEmployViewHolder's shared binding.
 * handlerViewHolder runs the base binding first, then uses the inherited currentSelectModel to
 * work out whether the row is disabled and whether to show the mask. onViewClick reads the stored
 * disabled flag, passes the same model to the control and adds the item's user profile to the
 * IMContextEngine profile cache.
 */
package com.alibaba.android.user.contact.organization.orgcontact;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.user.R;
import com.alibaba.android.user.internal.IMContextEngine;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SingleEmployeeViewHolder extends BaseEmployViewHolder {

    private static transient IpChange $ipChange;

    /**
     * Set on every bind and read by onViewClick; a row whose uid is 0 counts as disabled even when
     * the control does not disable it.
     */
    private boolean disabled = false;

    // 被禁用的mask
    private View maskView;

    public SingleEmployeeViewHolder(Activity mActivity) {
        super(mActivity);
    }

    @Override
    public int getItemLayoutId() {
        if (AndroidInstantRuntime.support($ipChange, "58365")) {
            return ((Integer) $ipChange.ipc$dispatch("58365", new Object[]{this})).intValue();
        }
        return R.layout.item_single_employee;
    }

    @Override
    public void initChildView(View convertView) {
        if (AndroidInstantRuntime.support($ipChange, "58378")) {
            $ipChange.ipc$dispatch("58378", new Object[]{this, convertView});
            return;
        }
        super.initChildView(convertView);
        maskView = convertView.findViewById(R.id.v_mask);
    }

    @Override
    public void handlerViewHolder(OrgNodeItemObject item, int position, ViewGroup parent) {
        if (AndroidInstantRuntime.support($ipChange, "58370")) {
            $ipChange.ipc$dispatch("58370", new Object[]{this, item, Integer.valueOf(position), parent});
            return;
        }
        // The base binding must run first, because the lines below read currentSelectModel,
        // mExpand and mTvName.
        super.handlerViewHolder(item, position, parent);
        disabled = mChooseControl.isDisable(currentSelectModel) || currentSelectModel.uid == 0L;
        // permission is true when no reason blocks selection. A non-empty unableSelectReason masks
        // the row, but unlike disabled it still lets a tap show that reason.
        boolean permission = (null == item.permission || TextUtils.isEmpty(item.permission.unableSelectReason));
        if (disabled || !permission) {
            maskView.setVisibility(View.VISIBLE);
        } else {
            maskView.setVisibility(View.GONE);
        }
        // When the expand control is hidden, the name's width is capped at screen width minus
        // 155dp. For example, on a 1080px-wide screen where dp2px multiplies by 3, the cap is 1080
        // - 465 = 615px.
        if (mExpand.getVisibility() != View.VISIBLE) {
            mTvName.setMaxWidth(AndTools.getScreenWidth(mActivity) - AndTools.dp2px(mActivity, 155f));
        }
    }


    @Override
    public void onViewClick(OrgNodeItemObject item, int position) {
        if (AndroidInstantRuntime.support($ipChange, "58382")) {
            $ipChange.ipc$dispatch("58382", new Object[]{this, item, Integer.valueOf(position)});
            return;
        }
        // Disabled rows, including those with uid 0, ignore taps without any feedback.
        if (disabled) {
            return;
        }
        if (item.permission != null && !TextUtils.isEmpty(item.permission.unableSelectReason)) {
            AndTools.showToast(item.permission.unableSelectReason);
        } else {
            if (mChooseControl != null) {
                // 支持高亮选择
                removeHighlight(currentSelectModel);
                mChooseControl.onSingleChoose(currentSelectModel);
                // The profile is cached only on this path, after the control has the choice; with
                // no control bound, both steps are skipped.
                IMContextEngine.getInstance().getUserProfileCache().add(item.userProfileObject);
            }
        }
    }
}
