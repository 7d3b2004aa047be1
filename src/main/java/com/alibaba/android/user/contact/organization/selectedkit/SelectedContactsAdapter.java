/*
 * Builds the rows of a list of selected contacts. Each SelectModel shows as a department row
 * (deptName with memberCount) when orgDeptObject is set, and as a user row (avatar and
 * displayName) otherwise. getItemViewType picks the row layout, and getView fills it, sets the
 * dividers from the type of the following row, and uses isClick and mode to decide whether the
 * remove icon shows. Tapping the remove icon deletes the item from the list, after a confirmation
 * dialog when confirmDelete is set, then reports it to removeListener and refreshes the list.
 */
package com.alibaba.android.user.contact.organization.selectedkit;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.user.contact.organization.select.SelectModel;

import unnamed.BaseListAdapter;
import unnamed.DialogHelper;
import unnamed.OnContactRemovedListener;
import unnamed.ResourceIds4;

/**
 * 选中的联系人列表adapter
 *
 */
public final class SelectedContactsAdapter extends BaseListAdapter<SelectModel> {

    /**
     * Set at construction: 0 keeps the remove icon hidden on every clickable row, and any other
     * value shows and enables it.
     */
    private int mode = 0;

    public SelectedContactsAdapter(Activity c, int mode) {
        super(c);
        this.mode = mode;
    }

    @Override
    public final int getViewTypeCount() {
        // Must cover every value getItemViewType returns, which are the Type ordinals 0 and 1, so
        // a recycled convertView always comes from a row of the same type.
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        SelectModel contactItem = list.get(position);
        // A row counts as a department whenever orgDeptObject is set, even if userObject is also
        // set.
        if (contactItem.orgDeptObject != null) {
            return Type.DEPT.ordinal();
        }
        return Type.USER.ordinal();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int currenttype = getItemViewType(position);
        // The last row has no follower, so it is treated as if a department row came next; a
        // department row at the end therefore hides its department divider.
        int nexttype = Type.DEPT.ordinal();
        if (position < getCount() - 1) {
            nexttype = getItemViewType(position + 1);
        }

        SelectModel contactItem = list.get(position);
        ViewHolder holder = null;
        if (Type.USER.ordinal() == currenttype) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(ResourceIds4.layout.item_select_result, null);
                holder.avatar = (AvatarImageView) convertView.findViewById(ResourceIds4.id.tv_avatar);
                holder.nick = (TextView) convertView.findViewById(ResourceIds4.id.tv_nick);
                holder.removeIcon = convertView.findViewById(ResourceIds4.id.icon_remove);
                holder.dividerLine = convertView.findViewById(ResourceIds4.id.divider_line);
                holder.dividerLastLine = convertView.findViewById(ResourceIds4.id.divider_last_line);
                holder.mask =  convertView.findViewById(ResourceIds4.id.v_mask);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (contactItem == null || holder == null) {
                return convertView;
            }

            holder.avatar.loadAvatar(contactItem.userObject.nick, contactItem.userObject.mediaId, null);
            holder.nick.setText(contactItem.userObject.displayName);

        } else if (currenttype == Type.DEPT.ordinal()) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(ResourceIds4.layout.item_select_dept_result, null);
                holder.deptDividerLine = convertView.findViewById(ResourceIds4.id.divider_dept_employee);

                holder.nick = (TextView) convertView.findViewById(ResourceIds4.id.tv_nick);
                holder.removeIcon = convertView.findViewById(ResourceIds4.id.icon_remove);
                holder.dividerLine = convertView.findViewById(ResourceIds4.id.divider_line);
                holder.dividerLastLine = convertView.findViewById(ResourceIds4.id.divider_last_line);
                holder.mask =  convertView.findViewById(ResourceIds4.id.v_mask);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (contactItem == null || holder == null) {
                return convertView;
            }

            // For example, deptName "Sales" with memberCount 12 shows as "Sales (12)".
            holder.nick.setText(String.format("%1$s (%2$d)", contactItem.orgDeptObject.deptName,
                    contactItem.orgDeptObject.memberCount));


            // For rows DEPT, DEPT, USER, the first department row hides this line and the second
            // shows it, marking where the department block ends and the user rows begin.
            if (nexttype != currenttype) {
                holder.deptDividerLine.setVisibility(View.VISIBLE);
            } else {
                holder.deptDividerLine.setVisibility(View.GONE);
            }
        }

        // A row whose isClick is false is dimmed by the mask and cannot be removed, whatever the
        // mode.
        if (!contactItem.isClick) {
            holder.mask.setVisibility(View.VISIBLE);
            holder.removeIcon.setVisibility(View.INVISIBLE);
            holder.removeIcon.setEnabled(false);
        } else {
            if (mode == 0){
                holder.mask.setVisibility(View.GONE);
                holder.removeIcon.setVisibility(View.INVISIBLE);
                holder.removeIcon.setEnabled(false);
            }else{
                holder.mask.setVisibility(View.GONE);
                holder.removeIcon.setVisibility(View.VISIBLE);
                holder.removeIcon.setEnabled(true);
            }
        }

        // The thin divider appears only between two rows of the same type; the last row, and any
        // row before a change of type, show dividerLastLine instead. For USER, USER, DEPT, row 0
        // shows dividerLine, and rows 1 and 2 show dividerLastLine.
        if (position != getCount() - 1 && nexttype == currenttype) {
            holder.dividerLine.setVisibility(View.VISIBLE);
            holder.dividerLastLine.setVisibility(View.GONE);
        } else {
            holder.dividerLine.setVisibility(View.GONE);
            holder.dividerLastLine.setVisibility(View.VISIBLE);
        }

        // A new listener is set on every bind, so a click acts on this call's position and
        // contactItem rather than those of the row the view was recycled from.
        holder.removeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With confirmDelete set, removal waits for the positive button. The title falls
                // back to a default string when empty, and the message is shown only when it is
                // not empty.
                if (confirmDelete){
                    DialogHelper.Builder builder = new DialogHelper.Builder(getContext());
                    if (!TextUtils.isEmpty(title)){
                        builder.setTitle(title);
                    }else{
                        builder.setTitle(ResourceIds4.string.dt_org_create_delete_member);
                    }
                    if (!TextUtils.isEmpty(message)){
                        builder.setMessage(message);
                    }
                    builder.setPositiveButton(ResourceIds4.string.sure,new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            removeItem();
                        }
                    });
                    builder.setNegativeButton(ResourceIds4.string.cancel, null);
                    builder.show();
                }else{
                    removeItem();
                }
            }

            private void removeItem() {
                // position was captured when the row was bound; if the list has since shrunk below
                // it, nothing is removed.
                if (position < 0 || position >= list.size()) {
                    return;
                }

                // Removes by index; the listener then receives the item that was captured when
                // this row was bound.
                list.remove(position);

                if (removeListener != null) {
                    removeListener.onContactRemoved(contactItem);
                }

                // Rebinding every row updates the captured positions and the dividers after the
                // removal.
                notifyDataSetChanged();

            }
        });

        return convertView;
    }

    /**
     * Item类型
     */
    public enum Type {
        DEPT,
        USER,
    }

    /**
     * Caches the views of one row. User rows leave deptDividerLine unset and department rows leave
     * avatar unset, so each field is read only for its own row type.
     */
    final class ViewHolder {
        View dividerLine;
        View dividerLastLine;
        View deptDividerLine;

        AvatarImageView avatar;
        TextView nick;
        View removeIcon;
        View mask;
    }

    /**
     * Optional; it is called after an item has been taken out of the list.
     */
    OnContactRemovedListener removeListener;

    boolean confirmDelete; //是否要弹窗确认删除
    /**
     * Custom dialog title and message, used only when confirmDelete is set.
     */
    String title;
    String message;
}
