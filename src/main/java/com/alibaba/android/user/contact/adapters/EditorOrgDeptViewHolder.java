/*
 * Builds and fills one department row for the organization editor. createView inflates the layout
 * and keeps its views, and handlerViewHolder, which must run after it, shows the department name
 * and wires the expand area. Tapping expand sends a local broadcast that carries the node, the
 * fragment key "OrgContactFragment" and the department's org id.
 */
package com.alibaba.android.user.contact.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.user.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class EditorOrgDeptViewHolder {
    private static transient IpChange $ipChange;
    private Activity mActivity;
    /**
     * 部门名 view
     */
    private TextView nameView;
    /**
     * 展开按钮 view
     */
    private LinearLayout expandLayout;

    /**
     * 与 部门、成员 之间的 buffer
     */
    public View mDividerDeptEmployee;

    public EditorOrgDeptViewHolder(Activity activity) {
        mActivity = activity;
    }

    private int getLayoutId() {
        if (AndroidInstantRuntime.support($ipChange, "47182")) {
            return (int) $ipChange.ipc$dispatch("47182", new Object[]{this});
        }
        return R.layout.item_editor_org_dept;
    }

    public View createView() {
        if (AndroidInstantRuntime.support($ipChange, "47179")) {
            return (View) $ipChange.ipc$dispatch("47179", new Object[]{this});
        }
        View view = mActivity.getLayoutInflater().inflate(getLayoutId(), null);
        nameView = (TextView) view.findViewById(R.id.tv_dept_name);
        expandLayout = (LinearLayout) view.findViewById(R.id.ll_expand);
        mDividerDeptEmployee = view.findViewById(R.id.divider_dept_employee);
        return view;
    }

    public void handlerViewHolder(final OrgNodeItemObject node, ViewGroup parent) {
        if (AndroidInstantRuntime.support($ipChange, "47185")) {
            $ipChange.ipc$dispatch("47185", new Object[]{this, node, parent});
            return;
        }
        // A null node leaves the row untouched. A non-null node must carry a deptObject, because
        // its name is read here and its org id in the click handler without a check.
        if (node != null) {
            final OrgDeptObject dept = node.deptObject;
            nameView.setText(dept.deptName);
            // The listener is replaced on each bind, so a reused row acts on its latest node. node
            // and dept are final so the listener can capture them.
            expandLayout.setOnClickListener(new View.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(View view) {
                    if (AndroidInstantRuntime.support($ipChange, "47175")) {
                        $ipChange.ipc$dispatch("47175", new Object[]{this, view});
                        return;
                    }
                    Intent intent = new Intent("com.workapp.add.new.fragment");
                    // putExtra has no plain Object overload, so OrgNodeItemObject must be
                    // Parcelable or Serializable to go into the intent.
                    intent.putExtra("node", node);
                    intent.putExtra("fragment_key", "OrgContactFragment");
                    intent.putExtra("display_enterprise_oid", dept.orgId);
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                }
            });
        }
    }
}
