/*
 * Renders a mixed list of department, contact, divider and action rows for editing an employee's
 * permission list, and in manage mode lets a long press remove a department or contact from it.
 * Each row is a BaseItem whose DataType value is its view type, and getView uses that value to
 * pick a layout and bind it. A confirmed removal copies the host activity's employee into
 * pendingEmployee, drops the first matching permit from the copy, then calls
 * submitPermissionChange. Deletions and action rows cast the activity to PermissionManageActivity,
 * so the adapter must be built with one.
 */
package com.alibaba.android.user.external.manage;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject.NodeType;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ContactProfileLauncher;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.R;
import unnamed.ViewHolder;

public final class PermissionManageAdapter extends BaseAdapter {

    /**
     * Rows in display order. getItemViewType, getItem and getView all index this list by position,
     * so it must hold exactly the rows the list view was last told about.
     */
    List<BaseItem> items = new ArrayList<BaseItem>();
    Activity activity;
    /**
     * When true, removable rows get long-press delete handlers. It is read at bind time, so a
     * change shows only on rows bound afterwards, for example after notifyDataSetChanged.
     */
    boolean manageMode;

    public PermissionManageAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // The value is 0 to 4, taken from the item's DataType. It must stay below getViewTypeCount
        // so that recycling hands back a convertView built for the same layout.
        return items.get(position).getViewType();
    }

    @Override
    public int getViewTypeCount() {
        // Gives five types. DataType values run from 0 without gaps, so the number of constants is
        // one more than the highest value.
        return DataType.values().length;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Dispatches on view type. Types 3 and 4, the two action types, match none of the first
        // three checks and fall through to the last branch.
        BaseItem baseItem = items.get(position);
        if(baseItem.getViewType() == DataType.Contact.getValue()) {
            final ContactItem2 contact = (ContactItem2) baseItem;
            int cellLayoutId = R.layout.layout_external_contact_permission_contact_item;
            ViewHolder holder = obtainCellView(cellLayoutId, position, convertView, parent);
            AvatarImageView avatarImageView = holder.findViewById(R.id.avatar_cell);
            avatarImageView.bindAvatar(contact.orgName, contact.avatarMediaId);
            TextView contactName = holder.findViewById(R.id.tv_contact_name);
            contactName.setText(contact.orgName);
            // A tap opens the contact's profile by id, whether or not the row is removable.
            holder.findViewById(R.id.ll_contact_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContactProfileLauncher contactProfileLauncher = new ContactProfileLauncher(activity);
                    contactProfileLauncher.openProfile(contact.id);
                }
            });
            // Stays null for rows that cannot be removed, which also clears any handler left on a
            // recycled view.
            View.OnLongClickListener longClickListener = null;
            // Followers can never be removed from here, and no contact is removable outside manage
            // mode.
            if(!contact.isFollower && manageMode) {
                // The item travels on the view tag, and the listener reads it back from the view
                // it was called for.
                holder.findViewById(R.id.ll_contact_item).setTag(contact);
                longClickListener = new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        BaseItem baseItem = (BaseItem) v.getTag();
                        // For a contact this is the uid that is compared with employeeObject.uid
                        // below.
                        final long nodeId = baseItem.getId();
                        final NodeType nodeType = NodeType.EMPLOYEE;
                        DialogHelper.Builder builder = new DialogHelper.Builder(activity);
                        builder.setMessage(R.string.dt_external_contact_permission_delete_confirm).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PermissionManageActivity activity2 = (PermissionManageActivity) activity;
                                // If the activity's employee has no permit list there is nothing
                                // to edit, and the confirm does nothing.
                                if(activity2.employee == null || activity2.employee.permission == null
                                        || activity2.employee.permission.permits == null) {
                                    return;
                                }
                                //默认深拷贝
                                activity2.pendingEmployee = OrgEmployeeExtensionObject.fromIDLModel(OrgEmployeeExtensionObject.toIDLModel(activity2.employee));
                                // The loop edits the copy, so activity2.employee keeps the
                                // original permits while pendingEmployee carries the change.
                                Iterator<OrgNodeItemObject> iterator = activity2.pendingEmployee.permission.permits.iterator();
                                while(iterator.hasNext()) {
                                    OrgNodeItemObject orgNodeItemObject = iterator.next();
                                    // Only the first permit matching both type and id is removed.
                                    // Example: deleting uid 42 removes the first permit whose
                                    // employeeObject.uid is 42 and leaves a department permit with
                                    // deptId 42 in place. If nothing matches, the unchanged copy
                                    // is still submitted.
                                    if(nodeType == NodeType.EMPLOYEE && orgNodeItemObject.employeeObject != null
                                            && orgNodeItemObject.employeeObject.uid == nodeId) {
                                        iterator.remove();
                                        break;
                                    } else if(nodeType == NodeType.DEPT && orgNodeItemObject.deptObject != null
                                            && orgNodeItemObject.deptObject.deptId == nodeId) {
                                        iterator.remove();
                                        break;
                                    }
                                }
                                // The activity reads the edited copy from pendingEmployee.
                                activity2.submitPermissionChange();
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            // Cancel leaves both employee and pendingEmployee untouched.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                        builder.setCancelable(true);
                        // Pressing back or touching outside dismisses the dialog without deleting
                        // anything.
                        builder.show().setCanceledOnTouchOutside(true);
                        // Returning true consumes the long press, so the row's tap listener does
                        // not also open the profile.
                        return true;
                    }
                };
            }
            holder.findViewById(R.id.ll_contact_item).setOnLongClickListener(longClickListener);
            return holder.view;
        } else if(baseItem.getViewType() == DataType.Department.getValue()){
            final DepartmentItem item = (DepartmentItem) baseItem;
            int cellLayoutId = R.layout.layout_external_contact_permission_dept_item;
            ViewHolder holder = obtainCellView(cellLayoutId, position, convertView, parent);
            OrgDeptObject d = item.dept;
            TextView deptMemCount = holder.findViewById(R.id.tv_dept_mem_count);
            // The member count fills the string resource's placeholder. For example, memberCount
            // 12 shows 12 in the formatted text.
            deptMemCount.setText(activity.getResources().getString(R.string.dt_external_contact_permission_mem_count, d.memberCount));
            TextView deptName = holder.findViewById(R.id.tv_dept_name);
            deptName.setText(d.deptName);
            View.OnLongClickListener deptLongClickListener = null;
            // Departments have no follower exception, so every department row is removable in
            // manage mode.
            if(manageMode) {
                holder.findViewById(R.id.rl_dept_layout).setTag(item);
                deptLongClickListener = new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        BaseItem baseItem = (BaseItem) v.getTag();
                        final long nodeId = baseItem.getId();
                        // Follows the same removal flow as contacts, but matches deptObject.deptId
                        // instead of a uid.
                        final NodeType nodeType = NodeType.DEPT;
                        DialogHelper.Builder builder = new DialogHelper.Builder(activity);
                        builder.setMessage(R.string.dt_external_contact_permission_delete_confirm).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PermissionManageActivity activity2 = (PermissionManageActivity) activity;
                                if(activity2.employee == null || activity2.employee.permission == null
                                        || activity2.employee.permission.permits == null) {
                                    return;
                                }
                                //默认深拷贝
                                activity2.pendingEmployee = OrgEmployeeExtensionObject.fromIDLModel(OrgEmployeeExtensionObject.toIDLModel(activity2.employee));
                                Iterator<OrgNodeItemObject> iterator = activity2.pendingEmployee.permission.permits.iterator();
                                while(iterator.hasNext()) {
                                    OrgNodeItemObject orgNodeItemObject = iterator.next();
                                    if(nodeType == NodeType.EMPLOYEE && orgNodeItemObject.employeeObject != null
                                            && orgNodeItemObject.employeeObject.uid == nodeId) {
                                        iterator.remove();
                                        break;
                                    } else if(nodeType == NodeType.DEPT && orgNodeItemObject.deptObject != null
                                            && orgNodeItemObject.deptObject.deptId == nodeId) {
                                        iterator.remove();
                                        break;
                                    }
                                }
                                activity2.submitPermissionChange();
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                        builder.setCancelable(true);
                        builder.show().setCanceledOnTouchOutside(true);
                        return true;
                    }
                };
            }
            // Null clears a handler that a recycled view may still carry when manage mode is off.
            holder.findViewById(R.id.rl_dept_layout).setOnLongClickListener(deptLongClickListener);
            return holder.view;
        } else if(baseItem.getViewType() == DataType.Divider.getValue()) {
            DividerItem b = (DividerItem) baseItem;
            int cellLayoutId = R.layout.layout_external_contact_permission_list_divider;
            ViewHolder holder = obtainCellView(cellLayoutId, position, convertView, parent);
            // A divider without text becomes an 11 dp spacer row. With text, the height wraps the
            // content.
            if(TextUtils.isEmpty(b.text)) {
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        DisplayUtils.dipToPx(activity, 11));
                holder.view.setLayoutParams(params);
            } else {
                holder.view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));
            }
            TextView contactName = holder.findViewById(R.id.tv_external_contact_perm_divider_text);
            contactName.setText(b.text);
            return holder.view;
        } else {
            // Handles the ActionAddFollower and ActionAddShare rows, which are drawn with the
            // action layout and its text.
            final ActionItem a = (ActionItem) baseItem;

            int cellLayoutId = R.layout.layout_external_contact_permission_action;
            ViewHolder holder = obtainCellView(cellLayoutId, position, convertView, parent);
            TextView actionView = holder.findViewById(R.id.view_action);
            actionView.setText(a.text);
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The follower action passes 1 with the follower identifier. Any other type,
                    // ActionAddShare included, passes 0 with the share identifier.
                    if(a.type == DataType.ActionAddFollower) {
                        ((PermissionManageActivity) activity).openContactChooser("IDENTIFY_EXTERNAL_PERM_UPDATE_FOLLOWER", 1, null, null);
                    } else {
                        ((PermissionManageActivity) activity).openContactChooser("IDENTIFY_EXTERNAL_PERM_SHARE", 0, null, null);
                    }
                }
            });
            return holder.view;
        }
    }

    /**
     * Every branch obtains its cell through this method, passing the activity, the recycled view,
     * the parent, the layout and the position to ViewHolder.obtain.
     */
    private ViewHolder obtainCellView(int layoutId, int position, View convertView, ViewGroup viewGroup) {
        return ViewHolder.obtain(activity, convertView, viewGroup, layoutId,
                position);
    }

    /**
     * Row kinds. getValue doubles as the adapter view type, so the values must stay contiguous
     * from 0 to match getViewTypeCount.
     */
    public enum DataType {
        Department(0),
        Divider(1),
        Contact(2),
        ActionAddFollower(3),
        ActionAddShare(4);
        private int m_value;

        private DataType(int value) {
            this.m_value = value;
        }

        public int getValue() {
            return this.m_value;
        }
    }

    /**
     * Common row model. It supplies the view type used for dispatch and the node id used when a
     * row is deleted.
     */
    abstract class BaseItem {
        abstract int getViewType();
        abstract long getId();
    }

    /**
     * Contact row. id serves both as the profile key on tap and as the uid matched on removal.
     */
    final class ContactItem2 extends BaseItem {
        long id;
        boolean isFollower;//是否是达人时不允许删除
        String orgName;
        String avatarMediaId;

        public ContactItem2(long id, String name, String avatar, boolean isFollower) {
            this.id = id;
            this.isFollower = isFollower;
            this.orgName = name;
            this.avatarMediaId = avatar;
        }

        @Override
        int getViewType() {
            return DataType.Contact.getValue();
        }

        @Override
        long getId() {
            return id;
        }
    }

    final class DepartmentItem extends BaseItem {
        /**
         * getId reads dept.deptId and getView reads its name and count, so dept must not be null.
         */
        OrgDeptObject dept;

        public DepartmentItem(OrgDeptObject dept) {
            this.dept = dept;
        }

        @Override
        int getViewType() {
            return DataType.Department.getValue();
        }

        @Override
        long getId() {
            return dept.deptId;
        }
    }

    class DividerItem extends BaseItem {
        String text;

        public DividerItem(String text) {
            this.text = text;
        }

        @Override
        public int getViewType() {
            return DataType.Divider.getValue();
        }

        @Override
        long getId() {
            // Dividers are never deleted, so their id is a constant 0.
            return 0;
        }
    }

    /**
     * Reuses DividerItem's text but reports its own type's value, so it is drawn as an action row.
     * type must be one of the two action constants, because any other value would send the row to
     * a branch that casts it to a different class.
     */
    final class ActionItem extends DividerItem {
        DataType type;

        public ActionItem(String text, DataType type) {
            super(text);
            this.type = type;
        }

        @Override
        public int getViewType() {
            return type.getValue();
        }
    }
}
