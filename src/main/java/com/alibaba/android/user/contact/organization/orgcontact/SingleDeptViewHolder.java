/*
 * Renders a department row for single-department choosing and sends the choice to the bound choose
 * control. handlerViewHolder shows the name with its member count, reads the request-select,
 * selected and disabled states from mChooseControl into fields, and uses them to set the mask,
 * text color and expand link. onViewClick reads those stored flags, so it depends on
 * handlerViewHolder having run for the same item; it then either shows the permission reason as a
 * toast or calls onSingleChoose. Tapping the expand area of an enabled row asks a
 * UserContactActivity host to switch to that department's fragment.
 */
package com.alibaba.android.user.contact.organization.orgcontact;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.organization.base.BaseContactViewHolder;
import com.alibaba.android.user.contact.organization.impl.OrgDeptChooseControl;
import com.alibaba.android.user.contact.organization.view.UserContactActivity;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SingleDeptViewHolder extends BaseContactViewHolder<OrgNodeItemObject> {

    private static transient IpChange $ipChange;

    private TextView deptNameText;
    private View dividerView;
    private LinearLayout expandLayout;
    private ImageView nextIcon;
    // 被禁用的mask
    private View maskView;
    private TextView nextText;

    public SingleDeptViewHolder(Activity mActivity) {
        super(mActivity);
    }

    /**
     * These three flags are rewritten on each bind only when mChooseControl is non-null. With no
     * control they keep the previous bind's values, which start as false, and onViewClick reads
     * disabled and requestSelect.
     */
    private boolean selected;
    private boolean disabled;
    private boolean requestSelect;


    @Override
    public int getItemLayoutId() {
        if (AndroidInstantRuntime.support($ipChange, "58314")) {
            return ((Integer) $ipChange.ipc$dispatch("58314", new Object[]{this})).intValue();
        }
        return R.layout.item_org_single_dept;
    }

    @Override
    public Class getControlClass() {
        if (AndroidInstantRuntime.support($ipChange, "58306")) {
            return (Class) $ipChange.ipc$dispatch("58306", new Object[]{this});
        }
        // Names OrgDeptChooseControl as this holder's control class; the calls below pass
        // OrgDeptObject values to mChooseControl.
        return OrgDeptChooseControl.class;
    }

    @Override
    public void initChildView(View convertView) {
        if (AndroidInstantRuntime.support($ipChange, "58329")) {
            $ipChange.ipc$dispatch("58329", new Object[]{this, convertView});
            return;
        }
        // All views used later are looked up here, so initChildView must run on this layout before
        // handlerViewHolder or updateEnabledState.
        deptNameText = (TextView) convertView.findViewById(R.id.tv_dept_name);
        dividerView = convertView.findViewById(R.id.divider_dept_employee);
        expandLayout = (LinearLayout) convertView.findViewById(R.id.ll_expand);
        nextIcon = (ImageView) convertView.findViewById(R.id.iv_next_dept);
        maskView = convertView.findViewById(R.id.v_mask);
        nextText = (TextView) convertView.findViewById(R.id.tv_next);
    }

    @Override
    public void handlerViewHolder(final OrgNodeItemObject item, int position, ViewGroup parent) {
        if (AndroidInstantRuntime.support($ipChange, "58320")) {
            $ipChange.ipc$dispatch("58320", new Object[]{this, item, Integer.valueOf(position), parent});
            return;
        }
        // A dept named Sales with memberCount 12 shows as Sales(12). A null item or null
        // deptObject leaves every view as the previous binding set it.
        if (item != null && item.deptObject != null) { //部门名称后显示人数
            final OrgDeptObject deptObject = item.deptObject;
            String deptName = deptObject.deptName + "(" + deptObject.memberCount + ")";
            deptNameText.setText(deptName);
            if (nextTypeSame) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }

            if (null != mChooseControl) {
                requestSelect = mChooseControl.isRequestSelect(deptObject);
                selected = mChooseControl.isHasSelected(deptObject);
                // When selected is true, updateEnabledState fades the next icon and text and
                // disables the expand area.
                updateEnabledState(selected);
                disabled = mChooseControl.isDisable(deptObject);
            }

            // Disabled is checked first, so its gray text applies even when the row is also
            // request-selected. Request-selected rows get the mask and the default text color. The
            // click listener is attached only in the last branch.
            expandLayout.setOnClickListener(null);
            if (disabled) { //不可点击
                maskView.setVisibility(View.VISIBLE);
                deptNameText.setTextColor(mActivity.getResources().getColor(R.color.trans_black));
            } else if (requestSelect) {
                maskView.setVisibility(View.VISIBLE);
                deptNameText.setTextColor(mActivity.getResources().getColor(R.color.common_default_gray_color));
            } else {
                maskView.setVisibility(View.GONE);
                deptNameText.setTextColor(mActivity.getResources().getColor(R.color.common_default_gray_color));
                expandLayout.setOnClickListener(new View.OnClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onClick(View v) {
                        if (AndroidInstantRuntime.support($ipChange, "58291")) {
                            $ipChange.ipc$dispatch("58291", new Object[]{this, v});
                            return;
                        }
                        // An empty fragment type is replaced with the default and written back to
                        // mAdapter, so later clicks reuse it.
                        if (TextUtils.isEmpty(mAdapter.mFragmentType)) {
                            mAdapter.mFragmentType = "OrgContactFragment"; //默认的组织架构首页
                        }
                        // Only a UserContactActivity host can switch fragments, so on any other
                        // host the click does nothing. The department's orgId and the tapped item
                        // are passed, with null as the second argument.
                        if (mActivity instanceof UserContactActivity) {
                            ((UserContactActivity)mActivity).switchFragment(mAdapter.mFragmentType, null, deptObject.orgId, item);
                        }
                    }
                });
            }

            if (nextTypeSame) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * true sets nextIcon and nextText to 50% alpha and disables expandLayout, and false restores
     * full alpha and enables it. Both branches set all three, so a recycled row never keeps stale
     * styling.
     */
    private void updateEnabledState(boolean disable) {
        if (AndroidInstantRuntime.support($ipChange, "58346")) {
            $ipChange.ipc$dispatch("58346", new Object[]{this, Boolean.valueOf(disable)});
            return;
        }
        if (disable) {
            nextIcon.setAlpha(0.5f);
            nextText.setAlpha(0.5f);
            expandLayout.setEnabled(false);
        } else {
            nextIcon.setAlpha(1f);
            nextText.setAlpha(1f);
            expandLayout.setEnabled(true);
        }
    }

    @Override
    public void onViewClick(OrgNodeItemObject item, int position) {
        if (AndroidInstantRuntime.support($ipChange, "58338")) {
            $ipChange.ipc$dispatch("58338", new Object[]{this, item, Integer.valueOf(position)});
            return;
        }
        // Uses the flags stored by the last handlerViewHolder call, so disabled or
        // request-selected rows ignore taps without any feedback.
        if (disabled || requestSelect) {
            return;
        }
        // A non-empty unableSelectReason blocks the choice and is shown as a toast instead.
        if (item.permission != null && !TextUtils.isEmpty(item.permission.unableSelectReason)) {
            AndTools.showToast(item.permission.unableSelectReason);
        } else {
            if (null != mChooseControl) {
                // Passes the department to the control as a single choice; with no control bound,
                // the tap has no effect.
                mChooseControl.onSingleChoose(item.deptObject);
            }
        }
    }
}
