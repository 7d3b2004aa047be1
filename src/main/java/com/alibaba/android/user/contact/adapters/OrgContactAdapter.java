/*
 * Binds a list of org-tree nodes, departments and employees, to list rows and turns row taps into
 * page navigation, local broadcasts or selection changes. getItemViewType picks one of four row
 * layouts from the node type, and getView fills that layout, using the editor variants when
 * editorModel is set. Selection state lives in checkedMap, keyed by position. getView rebuilds it
 * from selectedList on every bind, while handleCheck updates it and reports each change to
 * chooseListener, enforcing chooseLimit and per-node permission reasons. Setters configure the
 * adapter after construction and take effect on the next bind.
 */
package com.alibaba.android.user.contact.adapters;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.FriendRequestObject;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.OrgPermissionObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkChooseBinder;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.utils.ContactUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrgContactAdapter extends BaseAdapter {

    /**
     * Static dispatcher checked at the top of each method except the constructor. When
     * AndroidInstantRuntime.support returns true for a method's key, the call goes to ipc$dispatch
     * with this and the arguments, and the method returns that result instead of running its own
     * body.
     */
    private static transient /* synthetic */ IpChange $ipChange;


    /**
     * Checked state per row position. getView overwrites an employee row's entry from selectedList
     * on each bind, and handleCheck records the box state after each user toggle. Because keys are
     * positions, an entry belongs to whatever node sits at that index now.
     */
    private HashMap<Integer, Boolean> checkedMap;
    /**
     * Identities whose checkbox getView disables and whose row tap is ignored outside mode 2. It
     * starts empty and is replaced wholesale by setUnCheckableMap.
     */
    private List<UserIdentityObject> unCheckableList;
    /**
     * Cleared by handleCheck when a row is unchecked, and by getView when a selectable, enabled
     * row is bound unchecked. Null means there is no such box.
     */
    private CheckBox checkAllBox;//全选checkBox
    /**
     * Takes precedence over chooseLimitRes: when non-empty, handleCheck shows this text as is.
     */
    private String chooseLimitStr;//最大选择人数限制提示
    private int chooseLimit;//最大选择人数
    /**
     * String resource formatted with chooseLimit; 0 means fall back to R.string.choose_limit.
     */
    private int chooseLimitRes;//最大选择人数限制提示
    /**
     * Holds the selected identities; getView matches each employee row against it to set
     * checkedMap.
     */
    private List<UserIdentityObject> selectedList;
    /**
     * Receives reverseOperate calls with 1001 or 1002 and the row identity from handleCheck, and
     * supplies the current count through reverseGetResult. While it is null, toggles only update
     * checkedMap.
     */
    private DingtalkChooseBinder chooseListener;
    /**
     * Switches the expand-button broadcast to the search-fragment action and adds the search_mode
     * extra.
     */
    private boolean searchMode;
    /**
     * 编辑模式（调整结构）
     */
    private boolean editorModel;
    /**
     * Controls the expand view on editor employee rows and gates their tap; when false the tap
     * shows a no-permission toast.
     */
    private boolean canManager;
    /**
     * Caches the child views of an item_contact row, so a reused row skips findViewById.
     */
    private class ContactViewHolder{
        AvatarImageView avatarView;
        TextView nameView;
        TextView titleView;
        View dividerView;
        CheckBox checkBox;
        View expandView;
        TextView adminIconView;//管理员标示
        TextView workStatusView;
        View maskView;
    }

    /**
     * Caches the child views of an item_org_dept department row.
     */
    private class DeptViewHolder2 {
        TextView deptNameView;
        TextView memberCountView;
        View dividerView;
    }

    /**
     * Runs after the box state has already flipped, either by the CheckBox itself or by the row
     * tap, and validates or reverts the new state. A check is reverted with a toast when the
     * listener already reports chooseLimit or more (limit 50, count 50: the 51st is refused), or
     * when the node's permission carries an unableSelectReason. The limit is tested first.
     * Otherwise the listener gets 1001 for a check and 1002 for an uncheck.
     */
    private void handleCheck(int position, CheckBox checkBox, OrgNodeItemObject nodeItemObject) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "48165")) {
            change.ipc$dispatch("48165", new Object[]{this, position, checkBox, nodeItemObject});
            return;
        }
        if (this.chooseListener != null) {
            if (checkBox.isChecked()) {
                if (chooseLimit <= chooseListener.reverseGetResult()) {
                    checkBox.setChecked(false);
                    if (TextUtils.isEmpty(chooseLimitStr)) {
                        // Uses resource chooseLimitRes, or the default message when it is 0,
                        // formatted with chooseLimit as its argument.
                        AndTools.showToast(activity.getString(chooseLimitRes == 0 ? R.string.choose_limit : chooseLimitRes, chooseLimit));
                    } else {
                        AndTools.showToast(chooseLimitStr);
                    }
                } else {
                    final OrgPermissionObject permissionObject = nodeItemObject.permission;
                    if(permissionObject != null && !TextUtils.isEmpty(permissionObject.unableSelectReason)) {
                        checkBox.setChecked(false);
                        AndTools.showToast(nodeItemObject.permission.unableSelectReason);
                    }else{
                        chooseListener.reverseOperate(1001, UserIdentityObject.getUserIdentityObject(nodeItemObject.employeeObject, nodeItemObject.userProfileObject));
                    }
                }
            } else {
                // Unchecking any one row means not every row is selected, so the select-all box is
                // cleared.
                if (checkAllBox != null && checkAllBox.isChecked()) {
                    checkAllBox.setChecked(false);
                }
                chooseListener.reverseOperate(1002, UserIdentityObject.getUserIdentityObject(nodeItemObject.employeeObject, nodeItemObject.userProfileObject));
            }
        }
        // Stored even with no listener or after a revert, so the map matches what the box now
        // shows.
        checkedMap.put(Integer.valueOf(position), Boolean.valueOf(checkBox.isChecked()));
    }

    /**
     * Returns the adapter's own map object, so callers see later changes and their writes affect
     * the adapter.
     */
    public HashMap<Integer, Boolean> getCheckedMap() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "48090")) {
            return (HashMap) change.ipc$dispatch("48090", new Object[]{this});
        }
        return this.checkedMap;
    }

    /**
     * Rows in display order; getCount treats null as an empty list.
     */
    private List<OrgNodeItemObject> nodes;
    /**
     * 0 shows the row checkboxes. 2, the default, makes an employee row tap open the profile,
     * while any other value makes it toggle the checkbox.
     */
    private int mode = 2;
    private Activity activity;

    /**
     * When this is an employee node, the row with the same identity gets the master background and
     * loses its expand view.
     */
    private OrgNodeItemObject parentNode;

    /**
     * checkedMap and unCheckableList start empty. selectedList, chooseListener, checkAllBox and
     * the boolean flags stay unset until their setters run.
     */
    public OrgContactAdapter(Activity activity, List<OrgNodeItemObject> nodes, OrgNodeItemObject parentNode, int mode, int chooseLimit, int chooseLimitRes) {
        this.activity = activity;
        this.nodes = nodes;
        this.parentNode = parentNode;
        this.mode = mode;
        this.checkedMap = new HashMap();
        this.unCheckableList = new ArrayList();
        this.chooseLimit = chooseLimit;
        this.chooseLimitRes = chooseLimitRes;
    }

    @Override
    public int getCount() {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "48095")) {
            return ((Integer) change.ipc$dispatch("48095", new Object[]{this})).intValue();
        }

        return nodes == null ? 0 : nodes.size();
    }

    @Override
    public Object getItem(int position){
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "48101")){
            return change.ipc$dispatch("48101", new Object[]{this, Integer.valueOf(position)});
        }
        return null;
    }

    @Override
    public long getItemId(int position){
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "48109")){
            return ((Long) change.ipc$dispatch("48109", new Object[]{this, Integer.valueOf(position)})).longValue();
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "48157")){
            return ((Integer) change.ipc$dispatch("48157", new Object[]{this})).intValue();
        }
        // Must cover every value getItemViewType returns. Those values are NodeType ordinals, so
        // the ones used here have to stay below 4.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "48115")){
            return ((Integer) change.ipc$dispatch("48115", new Object[]{this, Integer.valueOf(position)})).intValue();
        }
        // Assumes position is in range and that the node and its nodeType are non-null.
        OrgNodeItemObject node = nodes.get(position);
        int now = node.nodeType.ordinal();
        // In editor mode employees report EDITOR_EMPLOYEE, so the list never hands them a
        // convertView built for the plain contact layout.
        if (editorModel && node.nodeType == OrgNodeItemObject.NodeType.EMPLOYEE) {
            return OrgNodeItemObject.NodeType.EDITOR_EMPLOYEE.ordinal();
        } else {
            return now;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "48122")){
            return (View) change.ipc$dispatch("48122",
                    new Object[]{this, Integer.valueOf(position), convertView, parent});
        }

        final ContactViewHolder holder;
        int now = getItemViewType(position);
        // Type of the following row, or -1 on the last row, used to hide dividers inside a block
        // of like rows. A department at 3 followed by an employee at 4 keeps its divider, while
        // two adjacent departments hide it.
        int next = position < getCount()-1 ? getItemViewType(position + 1) : -1;
        if (now == OrgNodeItemObject.NodeType.EDITOR_DEPT.ordinal()) {//调整架构部门结构
            EditorOrgDeptViewHolder viewHolder;
            View view;
            if (convertView == null) {
                viewHolder = new EditorOrgDeptViewHolder(activity);
                view = viewHolder.createView();
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (EditorOrgDeptViewHolder)view.getTag();
            }
            viewHolder.handlerViewHolder(nodes.get(position), parent);
            if (now == next || next == -1) {
                viewHolder.mDividerDeptEmployee.setVisibility(View.GONE);
            } else {
                viewHolder.mDividerDeptEmployee.setVisibility(View.VISIBLE);
            }

            view.setOnClickListener(new View.OnClickListener() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    IpChange change1 = $ipChange;
                    if(AndroidInstantRuntime.support(change1, "48004")){
                        change1.ipc$dispatch("48004", new Object[]{this, v});
                        return;
                    }
                    // Reads the node at tap time and hands its deptObject to the edit-department
                    // page as the dept_object extra.
                    final OrgNodeItemObject node = nodes.get(position);
                    if (node == null) {
                        return;
                    }

                    ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to("https://qr.dingtalk.com/org/edit_dept.html", new IntentRewriter() {
                        private static transient /* synthetic */ IpChange $ipChange;

                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            IpChange change2 = $ipChange;
                            if(AndroidInstantRuntime.support(change2, "47961")){
                                return (Intent) change2.ipc$dispatch("47961", new Object[]{this, intent});
                            }
                            intent.putExtra("dept_object", (Serializable) node.deptObject);
                            return intent;
                        }
                    });
                }
            });

            return view;

        } else if (now == OrgNodeItemObject.NodeType.EDITOR_EMPLOYEE.ordinal()){//调整架构员工结构
            EditorOrgContactViewHolder viewHolder;
            View view;
            if (convertView == null) {
                viewHolder = new EditorOrgContactViewHolder(activity);
                view = viewHolder.createView();
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (EditorOrgContactViewHolder)view.getTag();
            }
            final OrgNodeItemObject node = nodes.get(position);
            viewHolder.handlerViewHolder(node, parent);
            // The expand view shows only when canManager is true, matching the tap check below.
            if (canManager) {
                viewHolder.mExpandView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mExpandView.setVisibility(View.GONE);
            }
            view.setOnClickListener(new View.OnClickListener() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    IpChange change1 = $ipChange;
                    if(AndroidInstantRuntime.support(change1, "48022")){
                        change1.ipc$dispatch("48022", new Object[]{this, v});
                        return;
                    }
                    if (!canManager) {
                        AndTools.showToast(R.string.st_contact_you_no_permission_manager_subset);
                        return;
                    }
                    // A row without an employee object ignores the tap. Otherwise the staff page
                    // opens in EDIT_STAFF mode with org, user and role extras.
                    final OrgEmployeeObject empObj = node.employeeObject;
                    if (empObj != null) {
                        ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(activity).to("https://qr.dingtalk.com/contact/manage_staff.html", new IntentRewriter() {
                            private static transient /* synthetic */ IpChange $ipChange;

                            @Override
                            public Intent onIntentRewrite(Intent intent) {
                                IpChange change2 = $ipChange;
                                if(AndroidInstantRuntime.support(change2, "48011")){
                                    return (Intent) change2.ipc$dispatch("48011", new Object[]{this, intent});
                                }
                                intent.putExtra("manage_staff_mode", ContactInterface.ManageStaffMode.EDIT_STAFF.ordinal());
                                intent.putExtra("org_id", node.employeeObject.orgId);
                                intent.putExtra("user_id", node.employeeObject.uid);
                                intent.putExtra("intent_key_role_type", node.employeeObject.role);
                                return intent;
                            }
                        });
                    }
                }
            });
            view.setBackgroundResource(R.drawable.user_water_list_item_selector);
            // Editor employee rows always show their divider, unlike the department rows.
            viewHolder.mDivider.setVisibility(View.VISIBLE);

            return view;

        } else if (now == OrgNodeItemObject.NodeType.DEPT.ordinal()) {
            final DeptViewHolder2 holder12;
            View convertView1;
            if (convertView == null) {
                holder12 = new DeptViewHolder2();
                convertView1 = LayoutInflater.from(activity).inflate(R.layout.item_org_dept, null);
                holder12.deptNameView = (TextView) convertView1.findViewById(R.id.tv_dept_name);
                holder12.memberCountView = (TextView) convertView1.findViewById(R.id.tv_dept_mem_count);
                holder12.dividerView = convertView1.findViewById(R.id.divider_dept_employee);
                convertView1.setTag(holder12);
            } else {
                holder12 = (DeptViewHolder2) convertView.getTag();
                convertView1 = convertView;
            }

            final OrgDeptObject deptObj = nodes.get(position).deptObject;

            // Zero or negative counts hide the count view rather than showing 0.
            if (deptObj.memberCount <= 0) {
                holder12.memberCountView.setVisibility(View.GONE);
            } else {
                holder12.memberCountView.setVisibility(View.VISIBLE);
                holder12.memberCountView.setText(String.valueOf(deptObj.memberCount));
            }
            // Width is the screen width minus 120dp. For example, 1080px at 3x density leaves 1080
            // - 360 = 720px.
            holder12.deptNameView.setMaxWidth(AndTools.getScreenWidth(this.activity) - AndTools.dp2px(activity, 120));
            holder12.deptNameView.setText(deptObj.deptName);
            convertView1.setOnClickListener(new View.OnClickListener() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    IpChange change1 = $ipChange;
                    if(AndroidInstantRuntime.support(change1, "48029")){
                        change1.ipc$dispatch("48029", new Object[]{this, v});
                        return;
                    }
                    // Sends a local broadcast with the node, the fragment key and the department's
                    // orgId as display_enterprise_oid.
                    Intent intent = new Intent("com.workapp.add.new.fragment");
                    intent.putExtra("node", (Serializable) nodes.get(position));
                    intent.putExtra("fragment_key", "OrgContactFragment");
                    intent.putExtra("display_enterprise_oid", deptObj.orgId);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                }
            });
            convertView1.setBackgroundResource(R.drawable.user_water_list_item_selector);
            // Uses the same divider rule as the editor department branch.
            if (now == next || next == -1) {
                holder12.dividerView.setVisibility(View.GONE);
            } else {
                holder12.dividerView.setVisibility(View.VISIBLE);
            }

            return convertView1;
        }
        // Any remaining type falls through to the employee contact layout.
        View convertView2;
        if (convertView == null) {
            holder = new ContactViewHolder();
            convertView2 = LayoutInflater.from(activity).inflate(R.layout.item_contact, null);
            holder.nameView = (TextView) convertView2.findViewById(R.id.tv_contact_name);
            holder.titleView = (TextView) convertView2.findViewById(R.id.tv_contact_title);
            holder.dividerView = convertView2.findViewById(R.id.divider_line);
            holder.avatarView = (AvatarImageView) convertView2.findViewById(R.id.tv_avatar);
            holder.checkBox = (CheckBox) convertView2.findViewById(R.id.checkbox);
            holder.expandView = convertView2.findViewById(R.id.expand);
            holder.adminIconView = (TextView) convertView2.findViewById(R.id.tv_contact_admin_icon);
            holder.workStatusView = (TextView) convertView2.findViewById(R.id.tv_work_status);
            holder.maskView = convertView2.findViewById(R.id.v_mask);
            convertView2.setTag(holder);
        } else {
            convertView2 = convertView;
            holder = (ContactViewHolder) convertView.getTag();
        }

        // Checkboxes are visible only in mode 0, though their state below is computed in every
        // mode.
        if (mode == 0){
            holder.checkBox.setVisibility(View.VISIBLE);
        }else{
            holder.checkBox.setVisibility(View.GONE);
        }
        final OrgEmployeeObject empObj1 = nodes.get(position).employeeObject;
        String empNick = "";
        final UserProfileObject userProfileObject = nodes.get(position).userProfileObject;
        UserProfileObject tmpUserProfileObject = userProfileObject;
        if(tmpUserProfileObject != null) {
            empNick = tmpUserProfileObject.nick;
        }
        // Identity used to match against selectedList and unCheckableList; its mediaId and mobile
        // come from the profile when there is one.
        final UserIdentityObject identityObject = UserIdentityObject.getUserIdentityObject(empObj1, tmpUserProfileObject);
        if (userProfileObject != null) {
            identityObject.mediaId = userProfileObject.avatarMediaId;
            identityObject.mobile = userProfileObject.mobile;
            // Copies the profile's avatar and mobile onto the employee object itself; setAvatar
            // below reads orgAvatarMediaId from it.
            if (empObj1 != null) {
                empObj1.orgAvatarMediaId = userProfileObject.avatarMediaId;
                empObj1.orgUserMobile = userProfileObject.mobile;
            }
        }
        // Recomputed on every bind, so after scrolling back a row shows what selectedList holds,
        // not what handleCheck last stored.
        if (ContactUtils.isUserListContainObject(selectedList, identityObject)){
            checkedMap.put(position, true);
        }else{
            checkedMap.put(position, false);
        }
        final boolean contain = ContactUtils.isUserListContainObject(unCheckableList, identityObject);
        if (contain){
            holder.checkBox.setEnabled(false);
        }else{
            holder.checkBox.setEnabled(true);
        }

        // The put above always leaves an entry for this position, so this effectively tests the
        // selectedList match.
        if(checkedMap.containsKey(position) && checkedMap.get(position)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
            // 1 means the node has no unableSelectReason, so it could be selected.
            int checkSelectableFlag = 0;
            final OrgPermissionObject permissionObject = nodes.get(position).permission;
            if(permissionObject == null || TextUtils.isEmpty(permissionObject.unableSelectReason)) {
                checkSelectableFlag = 1;
            }
            // A row that is selectable, not in unCheckableList and shown unchecked means not every
            // row is selected, so the select-all box is cleared.
            if(!contain && checkSelectableFlag == 1 && checkAllBox != null && checkAllBox.isChecked()) {
                checkAllBox.setChecked(false);
            }
        }
        // The mask covers rows that are disabled and unchecked; a disabled row that is already
        // selected stays unmasked.
        if (!holder.checkBox.isEnabled() && holder.checkBox.isChecked() == false){
            holder.maskView.setVisibility(View.VISIBLE);
        }else{
            holder.maskView.setVisibility(View.GONE);
        }

        final CheckBox checkBox = holder.checkBox;
        // Fires after the CheckBox has toggled itself, which is the order handleCheck expects.
        checkBox.setOnClickListener(new View.OnClickListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onClick(View v) {
                IpChange change1 = $ipChange;
                if(AndroidInstantRuntime.support(change1, "48037")){
                    change1.ipc$dispatch("48037", new Object[]{this, v});
                    return;
                }
                handleCheck(position, checkBox, nodes.get(position));
            }
        });
        // Rows without an employee object skip all content, listener and background setup below.
        if (empObj1 != null) {
            RelativeLayout.LayoutParams avatarLP = (RelativeLayout.LayoutParams) holder.avatarView.getLayoutParams();
            RelativeLayout.LayoutParams dividerLP = (RelativeLayout.LayoutParams) holder.dividerView.getLayoutParams();
            // With no title, the avatar and divider sit 18dp from the top; with a title they move
            // up to 8dp and 10dp.
            if (TextUtils.isEmpty(empObj1.orgTitle)) {
                holder.titleView.setVisibility(View.GONE);
                avatarLP.topMargin = AndTools.dp2px(activity, 18);
                dividerLP.topMargin = AndTools.dp2px(activity, 18);
            } else {
                holder.titleView.setVisibility(View.VISIBLE);
                avatarLP.topMargin = AndTools.dp2px(activity, 8);
                dividerLP.topMargin = AndTools.dp2px(activity, 10);
                holder.titleView.setText(String.valueOf(empObj1.orgTitle));
                setTextTitle(holder.titleView, empObj1);
            }

            // setTextName sets a max width that the role branch below replaces, because that
            // branch runs later.
            setTextName(holder.nameView, empObj1, (tmpUserProfileObject != null) ? tmpUserProfileObject.alias : "");
            setAvatar(holder.avatarView, empNick, empObj1, (AbsListView)parent);

            // Nodes with subordinates show the expand view instead of a work status.
            if (empObj1.hasSubordinate) {
                holder.expandView.setVisibility(View.VISIBLE);
                holder.workStatusView.setVisibility(View.GONE);
                holder.avatarView.setShowInactiveMask(false);
            } else {
                holder.expandView.setVisibility(View.GONE);
                holder.avatarView.setShowInactiveMask(false);
                // The work-status line shows only when isXuexiActive is true and the node also has
                // a mWorkStatusObject.
                if(tmpUserProfileObject != null && tmpUserProfileObject.isXuexiActive){
                    if(empObj1.mWorkStatusObject != null) {
                        holder.workStatusView.setVisibility(View.VISIBLE);
                        ContactUtils.setWorkStatusColor(activity, holder.workStatusView, empObj1.mWorkStatusObject.mColor);
                        holder.workStatusView.setText(empObj1.mWorkStatusObject.mWorkStatus);
                    }else{
                        holder.workStatusView.setVisibility(View.GONE);
                    }
                }else{
                    // An inactive user gets the inactive avatar mask; the status text is set but
                    // its view stays hidden.
                    holder.workStatusView.setText(R.string.contact_status_not_activated);
                    holder.workStatusView.setTextColor(this.activity.getResources().getColor(R.color.common_default_gray50_color));
                    holder.workStatusView.setVisibility(View.GONE);
                    holder.avatarView.setShowInactiveMask(true);
                }
            }
            // role 1: main admin, role 2: study admin
            if(empObj1.role == 1){
                // The name width leaves 180dp for the 48dp main-admin badge, 190dp for the 58dp
                // study-admin badge, and 130dp otherwise.
                ViewGroup.LayoutParams params = holder.adminIconView.getLayoutParams();
                params.height = AndTools.dp2px(activity, 20);
                params.width = AndTools.dp2px(activity, 48);
                holder.adminIconView.requestLayout();
                holder.adminIconView.setVisibility(View.VISIBLE);
                holder.adminIconView.setBackgroundResource(R.drawable.user_contact_main_admin);
                holder.nameView.setMaxWidth(AndTools.getScreenWidth(this.activity) - AndTools.dp2px(activity, 180));
            }else if(empObj1.role == 2){
                ViewGroup.LayoutParams params = holder.adminIconView.getLayoutParams();
                params.height = AndTools.dp2px(activity, 20);
                params.width = AndTools.dp2px(activity, 58);
                holder.adminIconView.requestLayout();
                holder.adminIconView.setVisibility(View.VISIBLE);
                holder.adminIconView.setBackgroundResource(R.drawable.user_contact_study_admin);
                holder.nameView.setMaxWidth(AndTools.getScreenWidth(this.activity) - AndTools.dp2px(activity, 190));
            }else{
                holder.adminIconView.setVisibility(View.GONE);
                // For example, 1080px at 3x density leaves 1080 - 390 = 690px here.
                holder.nameView.setMaxWidth(AndTools.getScreenWidth(this.activity) - AndTools.dp2px(activity, 130));
            }

            // Runs after the subordinate check, so the parent's own row loses its expand view even
            // when hasSubordinate is set.
            if (parentNode != null && parentNode.nodeType == OrgNodeItemObject.NodeType.EMPLOYEE
                    && UserIdentityObject.getUserIdentityObject(parentNode.employeeObject,parentNode.userProfileObject).equals(identityObject)) {
                holder.expandView.setVisibility(View.GONE);
                convertView2.setBackgroundColor(activity.getResources().getColor(R.color.contact_master_node_bg));
            } else {
                convertView2.setBackgroundResource(R.drawable.ui_common_transparent_cell_bg);
            }

            // Sends a local broadcast for this employee's node; searchMode swaps the action and
            // adds search_mode.
            holder.expandView.setOnClickListener(new View.OnClickListener() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    IpChange change1 = $ipChange;
                    if(AndroidInstantRuntime.support(change1, "48051")){
                        change1.ipc$dispatch("48051", new Object[]{this, v});
                        return;
                    }
                    Intent intent = new Intent("com.workapp.add.new.fragment");
                    if (searchMode) {
                        intent = new Intent("com.workapp.add.new.search_fragment");
                        intent.putExtra("search_mode", searchMode);
                    }
                    intent.putExtra("node", (Serializable) nodes.get(position));
                    intent.putExtra("display_enterprise_oid", empObj1.orgId);
                    intent.putExtra("fragment_key", "OrgContactFragment");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                }
            });

            convertView2.setOnClickListener(new View.OnClickListener() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    IpChange change1 = $ipChange;
                    if(AndroidInstantRuntime.support(change1, "48070")){
                        change1.ipc$dispatch("48070", new Object[]{this, v});
                        return;
                    }
                    // Outside mode 2, a tap toggles the box as a direct click would, except for
                    // identities in unCheckableList.
                    if (2 != mode) {
                        if (contain) {
                            return;
                        }
                        checkBox.setChecked(!checkBox.isChecked());
                        handleCheck(position, checkBox, nodes.get(position));
                    } else {
                        // In mode 2, an unableClickReason blocks navigation with a toast.
                        // Otherwise the profile page opens with org, user, staff and source
                        // extras.
                        if(nodes.get(position).permission != null && !TextUtils.isEmpty(nodes.get(position).permission.unableClickReason)) {
                            AndTools.showToast(nodes.get(position).permission.unableClickReason);
                        }else{
                            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to("https://qr.dingtalk.com/user/profile.html", new IntentRewriter() {
                                private static transient /* synthetic */ IpChange $ipChange;

                                @Override
                                public Intent onIntentRewrite(Intent intent) {
                                    IpChange change2 = $ipChange;
                                    if(AndroidInstantRuntime.support(change2, "48061")){
                                        return (Intent) change2.ipc$dispatch("48061", new Object[]{this, intent});
                                    }
                                    intent.putExtra("org_id", empObj1.orgId);
                                    intent.putExtra("user_id", empObj1.uid);
                                    intent.putExtra("staff_id", empObj1.orgStaffId);
                                    intent.putExtra("fr_source", FriendRequestObject.FriendRequestSource.ORG_CONTACT.getValue());
                                    return intent;
                                }
                            });
                        }
                    }
                }
            });

        }
        // Every contact row shows its divider, with none of the next-type check that department
        // rows use.
        holder.dividerView.setVisibility(View.VISIBLE);

        return convertView2;
    }

    /**
     * The avatar name falls back from the profile nick to orgNickName to orgUserName. The image
     * comes from orgAvatarMediaId, which getView fills from the profile first.
     */
    public void setAvatar(AvatarImageView view, String empNick, OrgEmployeeObject empObj1, AbsListView rootView){
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "48175")){
            change.ipc$dispatch("48175", new Object[]{this, view, empNick, empObj1, rootView});
            return;
        }
        
        String name = empNick;
        if(TextUtils.isEmpty(name)) {
            if(TextUtils.isEmpty(empObj1.orgNickName)) {
                name = empObj1.orgUserName;
            } else {
                name = empObj1.orgNickName;
            }
        }
        view.setAvatar(name, empObj1.orgAvatarMediaId, rootView);
    }

    /**
     * Read when editor employee rows are bound and tapped, so visible rows change only when they
     * are next bound.
     */
    public void setCanManager(boolean canManager) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "48180")){
            change.ipc$dispatch("48180", new Object[]{this, Boolean.valueOf(canManager)});
            return;
        }
        
        this.canManager = canManager;
    }

    /**
     * This adapter unchecks the given box whenever a row is unchecked, or is bound as selectable
     * and unchecked.
     */
    public void setCheckAllBox(CheckBox checkAllBox) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "48186")){
            change.ipc$dispatch("48186", new Object[]{this, checkAllBox});
            return;
        }
        
        this.checkAllBox = checkAllBox;
    }

    public void setChooseLimitStr(String chooseLimitStr) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "48190")){
            change.ipc$dispatch("48190", new Object[]{this, chooseLimitStr});
            return;
        }
        
        this.chooseLimitStr = chooseLimitStr;
    }

    public void setChooseListener(DingtalkChooseBinder chooseListener) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "48193")){
            change.ipc$dispatch("48193", new Object[]{this, chooseListener});
            return;
        }
        
        this.chooseListener = chooseListener;
    }

    /**
     * Changes the row types, so the list has to be refreshed before the new layouts appear.
     */
    public void setEditorModel(boolean editorModel) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "48197")){
            change.ipc$dispatch("48197", new Object[]{this, Boolean.valueOf(editorModel)});
            return;
        }
        
        this.editorModel = editorModel;
    }

    public void setSearchMode(boolean searchMode) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "48203")){
            change.ipc$dispatch("48203", new Object[]{this, Boolean.valueOf(searchMode)});
            return;
        }
        
        this.searchMode = searchMode;
    }

    /**
     * Matched in getView by ContactUtils.isUserListContainObject; the list is stored by reference.
     */
    public void setSelectedList(List<UserIdentityObject> selectedList) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "48206")){
            change.ipc$dispatch("48206", new Object[]{this, selectedList});
            return;
        }
        
        this.selectedList = selectedList;
    }

    /**
     * A non-empty alias replaces the name. Otherwise a nick name is appended in parentheses:
     * orgUserName Sam with orgNickName Sammy shows Sam(Sammy). With neither, only orgUserName
     * shows.
     */
    public void setTextName(TextView view, OrgEmployeeObject empObj, String alias){
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "48211")){
            change.ipc$dispatch("48211", new Object[]{this, view, empObj, alias});
            return;
        }

        String display = empObj.orgUserName;
        if (!TextUtils.isEmpty(alias)) {
            display = alias;
        } else if(!TextUtils.isEmpty(empObj.orgNickName)){
            display = String.format("%s(%s)", display, empObj.orgNickName);
        }

        // Screen width minus 170dp; getView overwrites this right after with a role-based width.
        view.setMaxWidth(AndTools.getScreenWidth(view.getContext()) - AndTools.dp2px(view.getContext(), 170));
        view.setText(display);
    }

    /**
     * getView calls this only when orgTitle is non-empty, right after setting the same text.
     */
    public void setTextTitle(TextView view, OrgEmployeeObject empObject){
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "48216")){
            change.ipc$dispatch("48216", new Object[]{this, view, empObject});
            return;
        }
        
        view.setText(empObject.orgTitle);
    }

    /**
     * Replaces the list getView uses to disable checkboxes; the change shows on the next bind.
     */
    public void setUnCheckableMap(List<UserIdentityObject> unCheckableMap) {
        IpChange change = $ipChange;
        if(AndroidInstantRuntime.support(change, "48221")){
            change.ipc$dispatch("48221", new Object[]{this, unCheckableMap});
            return;
        }
        
        this.unCheckableList = unCheckableMap;
    }
}
