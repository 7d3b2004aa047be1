/*
 * Binds one department row in a multi-select contact picker. It shows the name, the member count
 * and the checkbox state, and an expand link that drills into the department. Checking or
 * unchecking, from the checkbox or from a tap on the row, goes through mChooseControl's add and
 * remove calls. After each change mAdapter redraws every row. A selected department is dimmed and
 * its expand link is disabled, so a chosen department cannot be opened. Flags read at bind time
 * are kept in fields so that onViewClick acts on the latest bind, and showTipDialog is a hook
 * called before each add.
 */
package com.alibaba.android.user.contact.organization.orgcontact;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.organization.base.BaseContactViewHolder;
import com.alibaba.android.user.contact.organization.impl.OrgDeptChooseControl;
import com.alibaba.android.user.contact.organization.view.UserContactActivity;

/**
 * 选择多个部门的选人界面
 *
 */
public class MultipleDeptViewHolder extends BaseContactViewHolder<OrgNodeItemObject> {

    private TextView deptNameText;
    private View dividerView;
    private CheckBox checkBox;
    private LinearLayout expandLayout;
    private ImageView nextDeptIcon;
    private View maskView;
    private TextView nextText;
    private TextView memberCountText;

    /**
     * These three flags are refreshed on each bind only when mChooseControl is non-null; otherwise
     * they keep the values from this recycled holder's previous item.
     */
    private boolean hasSelected;
    private boolean disabled;
    private boolean requestSelect; //是否为必选项

    public MultipleDeptViewHolder(Activity mActivity) {
        super(mActivity);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_org_multiple_dept;
    }

    @Override
    public Class getControlClass() {
        return OrgDeptChooseControl.class;
    }

    @Override
    public void initChildView(View itemView) {
        this.deptNameText = itemView.findViewById(R.id.tv_dept_name);
        this.dividerView = itemView.findViewById(R.id.divider_dept_employee);
        this.checkBox = itemView.findViewById(R.id.checkbox);
        this.expandLayout = itemView.findViewById(R.id.ll_expand);
        this.nextDeptIcon = itemView.findViewById(R.id.iv_next_dept);
        this.maskView = itemView.findViewById(R.id.v_mask);
        this.nextText = itemView.findViewById(R.id.tv_next);
        this.memberCountText = itemView.findViewById(R.id.tv_dept_member_count);
        // The name is capped at half the screen width minus 34dp, e.g. on a 1080px-wide screen
        // where 34dp is 102px the cap is 540 - 102 = 438px.
        this.deptNameText.setMaxWidth(AndTools.getScreenWidth(itemView.getContext()) / 2 - AndTools.dp2px(itemView.getContext(), 34.0f));
    }

    @Override
    public void handlerViewHolder(OrgNodeItemObject item, int position, ViewGroup parent) {
        // Returning early leaves every view as the previous bound item left it.
        if (item == null || item.deptObject == null) {
            return;
        }
        final OrgDeptObject deptObject = item.deptObject;
        deptNameText.setText(deptObject.deptName);
        if (this.nextTypeSame) {
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }
        if (this.mChooseControl != null) {
            requestSelect = this.mChooseControl.isRequestSelect(deptObject);
            hasSelected = this.mChooseControl.isHasSelected(deptObject);
            // A selected department dims the next icon and text and disables the expand link.
            setDimmed(hasSelected);
            disabled = this.mChooseControl.isDisable(deptObject);
        }
        // The partial count is shown only for a department that is not itself selected, and only
        // when the host is UserContactActivity, which can report how many of its members are
        // already chosen.
        if (!hasSelected && mActivity != null && mActivity instanceof UserContactActivity) {
            int chosenCount = ((UserContactActivity) mActivity).getChosenCount(item.deptObject);
            // For example, 3 chosen out of 20 members formats the hint with "3" and "20" and
            // colours it red, while 0 chosen falls back to the plain gray total.
            if (chosenCount > 0) {
                memberCountText.setText(mActivity.getString(R.string.dt_contacts_selector_particially_select_member_hint__AT2, String.valueOf(chosenCount), String.valueOf(deptObject.memberCount)));
                memberCountText.setTextColor(mActivity.getResources().getColor(R.color.color_E32416));
            } else {
                memberCountText.setText(mActivity.getString(R.string.dt_contacts_selector_member_hint__AT1, String.valueOf(deptObject.memberCount)));
                memberCountText.setTextColor(mActivity.getResources().getColor(R.color.common_default_gray_color));
            }
        } else {
            // A selected department, or any other host activity, always gets the plain total count
            // in gray.
            memberCountText.setText(ResHelper.getString(R.string.dt_contacts_selector_member_hint__AT1, String.valueOf(deptObject.memberCount)));
            memberCountText.setTextColor(mActivity.getResources().getColor(R.color.common_default_gray_color));
        }
        // The disabled check comes first, so a department that is both disabled and required gets
        // the disabled look: the mask, the disabled checkbox drawable and translucent text.
        if (disabled) {
            maskView.setVisibility(View.VISIBLE);
            checkBox.setEnabled(false);
            checkBox.setBackgroundResource(R.drawable.checkbox_disable);
            deptNameText.setTextColor(mActivity.getResources().getColor(R.color.trans_black));
            memberCountText.setTextColor(mActivity.getResources().getColor(R.color.trans_black));
        } else if (requestSelect) {
            //必选项
            maskView.setVisibility(View.VISIBLE);
            // A required department keeps the mask and a gray, non-clickable checkbox, and no
            // listeners are attached in this branch.
            checkBox.setEnabled(false);
            checkBox.setBackgroundResource(R.drawable.checkbox_unable_gray);
        } else {
            checkBox.setEnabled(true);
            // The checked state comes from the choose control, not from the recycled view, so it
            // matches the selection after every rebind.
            checkBox.setChecked(hasSelected);
            if (hasSelected) {
                checkBox.setBackgroundResource(R.drawable.checkbox_pressed_red);
            } else {
                checkBox.setBackgroundResource(R.drawable.checkbox_normal);
            }

            maskView.setVisibility(View.GONE);

            deptNameText.setTextColor(mActivity.getResources().getColor(R.color.common_default_gray_color));

            // A CheckBox toggles itself before its click listener runs, so isChecked here reports
            // the new state: checked means add, unchecked means remove.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mChooseControl != null) {
                        if (checkBox.isChecked()) {
                            showTipDialog();
                            mChooseControl.addChooseObject(item.deptObject);
                            setDimmed(true);
                            checkBox.setBackgroundResource(R.drawable.checkbox_pressed_red);
                        } else {
                            setDimmed(false);
                            mChooseControl.removeChooseObject(item.deptObject);
                            checkBox.setBackgroundResource(R.drawable.checkbox_normal);
                        }

                        // Rebinding all rows updates the partial-count hints and the dimming of
                        // every other row after the selection changes.
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });

            // The expand link only navigates while the department is unchecked. An empty fragment
            // type defaults to "OrgContactFragment" before switching to that fragment with the
            // department's orgId and item.
            expandLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!checkBox.isChecked()) {
                        if (TextUtils.isEmpty(mAdapter.mFragmentType)) {
                            mAdapter.mFragmentType = "OrgContactFragment";
                        }

                        if (mActivity instanceof UserContactActivity) {
                            ((UserContactActivity) mActivity).switchFragment(mAdapter.mFragmentType, null,
                                    deptObject.orgId, item);
                        }
                    }
                }
            });
        }
        if (this.nextTypeSame) {
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewClick(OrgNodeItemObject data, int position) {
        // A tap on the row is ignored for disabled or required departments, using the flags from
        // the most recent bind.
        if (!disabled && !requestSelect) {
            toggleSelect(data);
        }
    }

    /**
     * 是否禁用模式
     *
     * @param disable
     */
    private void setDimmed(boolean disable) {
        // Half alpha together with the disabled expand layout makes the drill-in link both look
        // and act inactive; false restores full alpha and clickability.
        if (disable) {
            nextDeptIcon.setAlpha(0.5f);
            nextText.setAlpha(0.5f);
            expandLayout.setEnabled(false);
        } else {
            nextDeptIcon.setAlpha(1.0f);
            nextText.setAlpha(1.0f);
            expandLayout.setEnabled(true);
        }
    }


    /**
     * Unlike the checkbox listener, a row tap has not toggled the checkbox, so isChecked is the
     * old state: checked leads to remove and uncheck, unchecked leads to the tip, add and check.
     */
    private void toggleSelect(OrgNodeItemObject data) {
        if (this.mChooseControl != null) {
            if (checkBox.isChecked()) {
                mChooseControl.removeChooseObject(data.deptObject);
                setDimmed(false);
                checkBox.setChecked(false);
                checkBox.setBackgroundResource(R.drawable.checkbox_normal);
            } else {
                showTipDialog();
                mChooseControl.addChooseObject(data.deptObject);
                setDimmed(true);
                checkBox.setChecked(true);
                checkBox.setBackgroundResource(R.drawable.checkbox_pressed_red);
            }

            if (this.mAdapter != null) {
                this.mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Empty by default and called just before a department is added;
     * MultipleDeptEmployeeViewHolder overrides it to show a one-time tip.
     */
    protected void showTipDialog() {
    }
}
