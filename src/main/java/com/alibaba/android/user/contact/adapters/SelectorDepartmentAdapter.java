/*
 * Lists organisation departments from nodeItems for selection, one row per node. getView binds
 * each row: the checkbox follows selectedList, departments in disableList are greyed and locked,
 * and rows without manage permission cannot be chosen. In single mode, tapping a row broadcasts
 * that department and finishes the activity. Otherwise it toggles the checkbox, and onCheckChanged
 * reports to the DepartmentChooseListener, refusing new choices once selectedList reaches
 * selectLimit. Tapping the expand area sends a local broadcast carrying the node.
 */
package com.alibaba.android.user.contact.adapters;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.DepartmentChooseListener;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class SelectorDepartmentAdapter extends BaseAdapter {

    /**
     * Rows in display order; every position in this adapter indexes this list.
     */
    private List<OrgNodeItemObject> nodeItems;
    private Activity activity;
    /**
     * Keyed by row position, not by department; getView rewrites the entry for each row it binds.
     */
    private HashMap<Integer, Boolean> checkedStates;
    private DepartmentChooseListener chooseListener;
    /**
     * Value 1 means single choice: checkboxes are hidden and a row tap returns that department at
     * once.
     */
    private int selectMode;
    /**
     * Departments matched here by deptId are shown greyed and cannot be clicked or expanded.
     */
    private List<OrgDeptObject> disableList;
    private List<OrgDeptObject> selectedList;
    /**
     * A new check is refused once selectedList.size() is at least this value.
     */
    private int selectLimit;
    private String limitMessage;

    public SelectorDepartmentAdapter(Activity context, List<OrgNodeItemObject> items,
                                     int selectMode, int selectLimit, String limitMessage) {
        activity = context;
        nodeItems = items;
        this.selectMode = selectMode;
        checkedStates = new HashMap<Integer, Boolean>();
        this.selectLimit = selectLimit;
        this.limitMessage = limitMessage;
    }

    /**
     * Linear scan by deptId; a null or empty disableList means nothing is disabled. Assumes
     * item.deptObject is non-null.
     */
    private boolean isDeptDisabled(OrgNodeItemObject item) {
        if (disableList != null && disableList.size() > 0) {
            for (OrgDeptObject orgDept : disableList) {
                if (orgDept.deptId == item.deptObject.deptId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same deptId scan as isDeptDisabled, against selectedList; null or empty means nothing is
     * selected.
     */
    private boolean isDeptSelected(OrgNodeItemObject item) {
        if (selectedList != null && selectedList.size() > 0) {
            for (OrgDeptObject orgDept : selectedList) {
                if (orgDept.deptId == item.deptObject.deptId) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return nodeItems.size();
    }

    @Override
    public Object getItem(int position) {
        return nodeItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change when nodeItems is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // Inflates only for a new row; recycled rows reuse the views cached in their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_select_org_dept, null);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_dept_name);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            viewHolder.expandLayout = (LinearLayout) convertView.findViewById(R.id.ll_expand);
            viewHolder.dividerView = convertView.findViewById(R.id.divider_line);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final OrgNodeItemObject item = nodeItems.get(position);
        // A node with no permission object is treated as not manageable.
        boolean canOperate = false;
        if (item.permission != null) {
            canOperate = item.permission.canManager;
        }

        final OrgDeptObject org = item.deptObject;
        final CheckBox checkBox = viewHolder.checkBox;

        if (!canOperate) {
            checkBox.setEnabled(false);
        } else {
            checkBox.setEnabled(true);
            // The row and the checkbox both route to onCheckChanged, so both paths keep
            // checkedStates and the listener in step.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCheckChanged(position, checkBox, nodeItems.get(position));
                }
            });
        }

        viewHolder.titleText.setText(org.deptName);

        if (checkedStates.containsKey(position)) {
            if (checkedStates.get(position)) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
        } else {
            viewHolder.checkBox.setChecked(false);
        }

        //如果现在选中了，那么更新状态为选中
        if (isDeptSelected(item)) {
            // Overrides the value just read from checkedStates, so the box always ends up matching
            // selectedList when the row is bound.
            checkedStates.put(position, true);
            viewHolder.checkBox.setChecked(true);
        } else {
            checkedStates.put(position, false);
            viewHolder.checkBox.setChecked(false);
        }

        if (selectMode == 1) {
            viewHolder.checkBox.setVisibility(View.GONE);
        } else {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        }

        // Disabling the row view itself stops its click listener from firing.
        if (isDeptDisabled(item)) {
            viewHolder.titleText.setTextColor(activity.getResources().getColor(R.color.uidic_global_color_6_9));
            viewHolder.checkBox.setEnabled(false);
            convertView.setEnabled(false);
            viewHolder.expandLayout.setVisibility(View.GONE);
        } else {
            // Rows without permission stay grey but enabled, so tapping them can show the
            // no-permission toast.
            if (canOperate) {
                viewHolder.titleText.setTextColor(activity.getResources().getColor(R.color.common_default_gray_color));
            } else {
                viewHolder.titleText.setTextColor(activity.getResources().getColor(R.color.uidic_global_color_6_9));
            }
            viewHolder.checkBox.setEnabled(canOperate);
            convertView.setEnabled(true);
            viewHolder.expandLayout.setVisibility(View.VISIBLE);
            viewHolder.expandLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // LocalBroadcastManager delivers only within this app process.
                    Intent intent = new Intent("com.workapp.add.new.editor.fragment");
                    intent.putExtra("node", (Serializable)nodeItems.get(position));
                    intent.putExtra("display_department_oid", org.deptId);
                    intent.putExtra("display_enterprise_oid", org.orgId);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                }
            });
            // Copied into a final local so the anonymous listener can read it.
            final boolean canOperateCopy = canOperate;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!canOperateCopy) {
                        AndTools.showToast(R.string.st_contact_you_no_permission_select_subset);
                    } else {
                        if (selectMode == 1) {
                            Intent intent = new Intent("com.workapp.choose.org.department");
                            intent.putExtra("key_org_selected_single_dept", (Serializable) org);
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                            activity.finish();
                        } else {
                            // Toggled first because onCheckChanged reads the new checked state
                            // from the box.
                            checkBox.setChecked(!checkBox.isChecked());
                            onCheckChanged(position, checkBox, nodeItems.get(position));
                        }
                    }
                }
            });
        }

        // INVISIBLE keeps the divider's space on the last row, while GONE is used only in the
        // deptId 6 case below.
        if (position == getCount() - 1) {
            viewHolder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        }

        //特殊情况处理：6号部门不能展开部门
        if (item.deptObject != null && item.deptObject.deptId == 6) {
            // This runs after the earlier visibility settings, so it decides the final
            // expandLayout and divider visibility for this row.
            viewHolder.expandLayout.setVisibility(View.GONE);
            viewHolder.dividerView.setVisibility(View.GONE);
        } else {
            // Gives the same result as the earlier settings: expand is hidden only for disabled
            // departments, and the divider is invisible only on the last row.
            viewHolder.expandLayout.setVisibility(isDeptDisabled(item) ? View.GONE : View.VISIBLE);
            viewHolder.dividerView.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Stores the box state, then notifies the listener if one is set. Checking requires
     * selectedList to be non-null, since its size is compared against selectLimit.
     */
    private void onCheckChanged(int position, CheckBox checkBox, OrgNodeItemObject item) {
        checkedStates.put(position, checkBox.isChecked());
        if (chooseListener != null) {
            if (checkBox.isChecked()) {

                // With selectLimit 3 and three departments already in selectedList, the box is
                // unchecked, a toast shows, and choose is not called. The toast uses limitMessage,
                // or the choose_limit string formatted with the limit when limitMessage is empty.
                if (selectLimit <= selectedList.size()) {
                    checkBox.setChecked(false);
                    AndTools.showToast(TextUtils.isEmpty(limitMessage) ?
                            activity.getString(R.string.choose_limit, selectLimit) : limitMessage);
                    return;
                }

                chooseListener.choose(item);
            } else {
                chooseListener.unChoose(item);
            }
        }
    }

    /**
     * Holds the views looked up once per inflated row and is stored in the row's tag.
     */
    private static class ViewHolder {
        TextView titleText;
        CheckBox checkBox;
        LinearLayout expandLayout;
        View dividerView;
    }

    public void setChooseListener(DepartmentChooseListener chooseListener) {
        this.chooseListener = chooseListener;
    }

    /**
     * Stores the given list itself; changes apply the next time rows are bound.
     */
    public void setDisableList(List<OrgDeptObject> disableList) {
        this.disableList = disableList;
    }

    /**
     * Stores the given list itself; getView and the limit check read it on every call, so it must
     * be non-null before any check once a listener is set.
     */
    public void setSelectedList(List<OrgDeptObject> selectedList) {
        this.selectedList = selectedList;
    }
}
