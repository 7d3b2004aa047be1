/*
 * Binds a label row showing the label's name. On tap it switches the contact activity to a
 * fragment for that label under the adapter's organization.
 */
package com.alibaba.android.user.contact.organization.orgcontact;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.LabelObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.organization.base.BaseContactViewHolder;
import com.alibaba.android.user.contact.organization.impl.OrgDeptChooseControl;
import com.alibaba.android.user.contact.organization.view.UserContactActivity;

public class LabelViewHolder extends BaseContactViewHolder<OrgNodeItemObject> {
    private TextView nameView;
    private View outerDivider;

    public LabelViewHolder(Activity mActivity) {
        super(mActivity);
    }

    @Override
    public Class getControlClass() {
        return OrgDeptChooseControl.class;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_org_label;
    }

    @Override
    public void initChildView(View view) {
        nameView = (TextView) view.findViewById(R.id.tv_name);
        outerDivider = view.findViewById(R.id.divider_outer);
        view.setBackgroundResource(R.drawable.ui_common_transparent_cell_bg);
    }

    @Override
    public void handlerViewHolder(OrgNodeItemObject data, int position, ViewGroup parent) {
        // A null item leaves the recycled view's text and divider unchanged.
        if (data == null) {
            return;
        }

        LabelObject labelModel = data.labelObject;
        // The text is cleared when there is no label or name, so a recycled view does not show the
        // previous label.
        if (labelModel != null && labelModel.name != null) {
            nameView.setText(labelModel.name);
        } else {
            nameView.setText("");
        }

        // The divider is hidden when the next item has the same type, like the department rows.
        if (nextTypeSame) {
            outerDivider.setVisibility(View.GONE);
        } else {
            outerDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewClick(OrgNodeItemObject data, int position) {
        if (data == null) {
            return;
        }

        // An empty fragment type is defaulted on the shared adapter and stays set for later
        // clicks.
        if (TextUtils.isEmpty(mAdapter.mFragmentType)) {
            mAdapter.mFragmentType = "OrgContactFragment";
        }
        // The org id comes from the adapter, not from the label. Nothing happens unless the
        // adapter is an OrgContactNewAdapter and the host is a UserContactActivity.
        if (data.labelObject != null && mAdapter instanceof OrgContactNewAdapter) {
            long orgId = ((OrgContactNewAdapter) mAdapter).getOrgId();
            if (mActivity instanceof UserContactActivity) {
                ((UserContactActivity) mActivity).switchFragment(mAdapter.mFragmentType, null, orgId, data);
            }
        }
    }
}
