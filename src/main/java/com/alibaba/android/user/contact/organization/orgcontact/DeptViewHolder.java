/*
 * Binds a department row showing its name and member count. On tap it asks the hosting activity to
 * switch to a fragment for that department. Each bind with a department also stores whether the
 * user is org master of the department's org and the result of isMyPartyXueXiDept.
 */
package com.alibaba.android.user.contact.organization.orgcontact;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.organization.base.BaseContactViewHolder;
import com.alibaba.android.user.contact.organization.impl.OrgDeptChooseControl;
import com.alibaba.android.user.contact.organization.member.ManageOrgMemberActivity;
import com.alibaba.android.user.contact.organization.view.UserContactActivity;
import com.alibaba.android.user.utils.OrgNodeItemUtils;

public class DeptViewHolder extends BaseContactViewHolder<OrgNodeItemObject> {
    private TextView deptNameView;
    private TextView memberCountView;
    private View employeeDivider;

    /**
     * Overwritten only when a bind has a non-null deptObject, and otherwise left at the previous
     * row's values.
     */
    private boolean isOrgMaster = false;
    private boolean isXueXiDept = false;

    public DeptViewHolder(Activity mActivity) {
        super(mActivity);
    }

    @Override
    public Class getControlClass() {
        return OrgDeptChooseControl.class;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_org_dept;
    }

    @Override
    public void initChildView(View view) {
        deptNameView = (TextView) view.findViewById(R.id.tv_dept_name);
        memberCountView = (TextView) view.findViewById(R.id.tv_dept_mem_count);
        employeeDivider = view.findViewById(R.id.divider_dept_employee);
        // The background is set once when the view is set up, not on each bind.
        view.setBackgroundResource(R.drawable.ui_common_transparent_cell_bg);
    }

    @Override
    public void handlerViewHolder(OrgNodeItemObject data, int position, ViewGroup parent) {
        //下一项同类型时隐藏分割线
        if (nextTypeSame) {
            employeeDivider.setVisibility(View.GONE);
        } else {
            employeeDivider.setVisibility(View.VISIBLE);
        }

        if (data != null) {
            OrgDeptObject deptModel = data.deptObject;
            if (deptModel != null) {
                // A count of zero or less hides the count view. A count of 12 shows as "(12)".
                if (deptModel.memberCount <= 0) {
                    memberCountView.setVisibility(View.GONE);
                } else {
                    memberCountView.setVisibility(View.VISIBLE);
                    String memberCount = "(" + deptModel.memberCount + ")";
                    memberCountView.setText(memberCount);
                }
                Context context = deptNameView.getContext();
                // The name is capped at the screen width minus 120 dp. On a 1080 px screen at
                // density 3, that is 1080 − 360 = 720 px.
                deptNameView.setMaxWidth(AndTools.getScreenWidth(context) - AndTools.dp2px(context, 120f));
                deptNameView.setText(deptModel.deptName);

                isOrgMaster = UserEngine.getInstance().isOrgMaster(data.deptObject.orgId);
                isXueXiDept = OrgNodeItemUtils.isMyPartyXueXiDept(data);
            }

        }
    }

    @Override
    public void onViewClick(OrgNodeItemObject data, int position) {
        // An empty fragment type is defaulted on the shared adapter, so the value persists for
        // later clicks on any row of that adapter.
        if (TextUtils.isEmpty(mAdapter.mFragmentType)) {
            mAdapter.mFragmentType = "OrgContactFragment";
        }
        // Only these two activity types react. The click assumes data and its deptObject are
        // non-null.
        if (mActivity instanceof UserContactActivity) {
            ((UserContactActivity) mActivity).switchFragment(mAdapter.mFragmentType, null, data.deptObject.orgId, data);
        } else if (mActivity instanceof ManageOrgMemberActivity) {
            ((ManageOrgMemberActivity) mActivity).switchFragment(mAdapter.mFragmentType, null, data.deptObject.orgId, data);
        }
    }
}
