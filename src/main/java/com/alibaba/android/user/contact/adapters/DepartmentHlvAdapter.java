/*
 * Adapter over org node items that shows each item's department name in a one-text row. Screens
 * add or remove single departments with addSelectedDept and removeSelectedDept, which match
 * entries by department id, or swap in a whole list with setListData. Each change refreshes the
 * view.
 */
package com.alibaba.android.user.contact.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.user.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class DepartmentHlvAdapter extends BaseAdapter {
    private static transient IpChange $ipChange;
    public Activity mActivity;
    /**
     * Starts as an empty list. setListData replaces it by reference, so later add and remove calls
     * change the caller's list.
     */
    public List<OrgNodeItemObject> mData;

    public DepartmentHlvAdapter(Activity context) {
        mActivity = context;
        mData = new ArrayList<OrgNodeItemObject>();
    }

    @Override
    public int getCount() {
        if (AndroidInstantRuntime.support($ipChange, "47101")) {
            return (int) $ipChange.ipc$dispatch("47101", new Object[]{this});
        }
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        if (AndroidInstantRuntime.support($ipChange, "47103")) {
            return $ipChange.ipc$dispatch("47103", new Object[]{this, Integer.valueOf(position)});
        }
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        if (AndroidInstantRuntime.support($ipChange, "47108")) {
            return ((Long) $ipChange.ipc$dispatch("47108", new Object[]{this, Integer.valueOf(position)})).longValue();
        }
        // The id is the row position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (AndroidInstantRuntime.support($ipChange, "47113")) {
            return (View) $ipChange.ipc$dispatch("47113", new Object[]{this, Integer.valueOf(position), convertView, parent});
        }
        DepartmentViewHolder holder;
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.department_item_view, null);
            holder = new DepartmentViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_depart_txt);
            convertView.setTag(holder);
        } else {
            holder = (DepartmentViewHolder) convertView.getTag();
        }
        OrgNodeItemObject nodeItem = mData.get(position);
        // A null node or department leaves the text untouched, so a recycled row keeps the name it
        // showed before.
        if (nodeItem != null) {
            OrgDeptObject deptObject = nodeItem.deptObject;
            if (deptObject != null) {
                holder.nameView.setText(deptObject.deptName);
            }
        }
        return convertView;
    }

    private class DepartmentViewHolder {
        TextView nameView;
    }

    /**
     * 选择部门信息，通知adapter数据刷新
     *
     * @param item 部门数据
     */
    public void addSelectedDept(OrgNodeItemObject item) {
        if (AndroidInstantRuntime.support($ipChange, "47096")) {
            $ipChange.ipc$dispatch("47096", new Object[]{this, item});
        } else if (item != null && item.deptObject != null) {
            mData.add(item);
            notifyDataSetChanged();
        }
    }

    /**
     * 移除部门信息，通知adapter数据刷新
     *
     * @param item 部门数据
     */
    public void removeSelectedDept(OrgNodeItemObject item) {
        if (AndroidInstantRuntime.support($ipChange, "47116")) {
            $ipChange.ipc$dispatch("47116", new Object[]{this, item});
        } else if (item != null && item.deptObject != null) {
            // Only the first entry with a matching department id is removed. The break ends the
            // loop right after the removal, before the for-each iterator reads the changed list
            // again. Each stored entry needs a deptObject for the comparison.
            for (OrgNodeItemObject data : mData) {
                if (data.deptObject.deptId == item.deptObject.deptId) {
                    mData.remove(data);
                    break;
                }
            }
            // The view refreshes even when no entry matched.
            notifyDataSetChanged();
        }
    }

    /**
     * 替换部门列表数据并刷新
     *
     * @param data OrgNodeItemObject数据
     */
    public void setListData(List<OrgNodeItemObject> data) {
        if (AndroidInstantRuntime.support($ipChange, "47119")) {
            $ipChange.ipc$dispatch("47119", new Object[]{this, data});
            return;
        }
        mData = data;
        notifyDataSetChanged();
    }

}
