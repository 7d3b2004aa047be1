/*
 * Binds SelectModel rows to two row layouts, one for departments and one for users, and lets the
 * user drop removable rows. getItemViewType sorts each row by whether it carries a department.
 * getView inflates or reuses the matching layout, fills in the name, and sets the dividers from
 * the row's position and the next row's type. It shows the remove button only when the row's
 * isClick is true; a tap deletes the row from the adapter's list, reports it to the
 * RemoveClickListener and refreshes. getView reads justDept and removeListener at bind time, so
 * both setters should run before rows are shown.
 */
package com.alibaba.android.user.contact.organization.select;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.organization.selectedkit.RemoveClickListener;
import com.alibaba.android.user.views.ArrayListAdapter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SelectAdapter extends ArrayListAdapter<SelectModel> {
    /**
     * When AndroidInstantRuntime.support accepts this for a method's key, the method hands the
     * call to ipc$dispatch and returns that result instead of running its own body.
     */
    private static transient IpChange $ipChange;
    /**
     * When true, department rows show only the name, without the member count.
     */
    private boolean justDept = false;

    private RemoveClickListener removeListener;

    /**
     * The ordinals serve as view type ids, DEPT 0 and USER 1, so they must stay below the count
     * returned by getViewTypeCount.
     */
    public enum Type {
        DEPT,
        USER
    }

    public SelectAdapter(Activity context) {
        super(context);
    }

    @Override
    public int getViewTypeCount() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "58428")) {
            return (Integer) change.ipc$dispatch("58428", new Object[]{this});
        }
        // Two layouts match the two Type ordinals, so ListView hands back only a convertView of
        // the same type and the holder cast in getView holds.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "58419")) {
            return (Integer) change.ipc$dispatch("58419", new Object[]{this, Integer.valueOf(position)});
        }

        // A row counts as a department whenever it has an orgDeptObject; any other row, including
        // one with neither object set, is treated as a user.
        if (mList.get(position).orgDeptObject != null) {
            return Type.DEPT.ordinal();
        } else {
            return Type.USER.ordinal();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "58423")) {
            return (View) change.ipc$dispatch("58423", new Object[]{this, Integer.valueOf(position), convertView, parent});
        }

        // For the last row the next type is taken as DEPT, so a last department row never gets the
        // department-to-employee separator.
        int itemViewType = getItemViewType(position);
        int itemViewTypeNext;
        if (position < getCount() - 1) {
            itemViewTypeNext = getItemViewType(position + 1);
        } else {
            itemViewTypeNext = Type.DEPT.ordinal();
        }
        ViewHolder holder;
        final SelectModel entry = mList.get(position);

        if (Type.USER.ordinal() == itemViewType) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_result, null);
                holder.avatar = (AvatarImageView) convertView.findViewById(R.id.tv_avatar);
                holder.nick = (TextView) convertView.findViewById(R.id.tv_nick);
                holder.remove = (TextView) convertView.findViewById(R.id.icon_remove);
                holder.dividerLine = convertView.findViewById(R.id.divider_line);
                holder.dividerLastLine = convertView.findViewById(R.id.divider_last_line);
                holder.mask = convertView.findViewById(R.id.v_mask);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (entry == null || holder == null) {
                return convertView;
            }
            holder.avatar.setAvatar(entry.userObject.nick, entry.userObject.mediaId, null);
            holder.nick.setText(entry.userObject.displayName);
        } else {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_dept_result, null);
                holder.dividerDeptEmployee = convertView.findViewById(R.id.divider_dept_employee);
                holder.nick = (TextView) convertView.findViewById(R.id.tv_nick);
                holder.remove = (TextView) convertView.findViewById(R.id.icon_remove);
                holder.dividerLine = convertView.findViewById(R.id.divider_line);
                holder.dividerLastLine = convertView.findViewById(R.id.divider_last_line);
                holder.mask = convertView.findViewById(R.id.v_mask);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (entry == null || holder == null) {
                return convertView;
            }

            // Only the final row shows the last-line divider: with three rows, position 2 gets
            // dividerLastLine and positions 0 and 1 get dividerLine.
            if (position == mList.size() - 1) {
                holder.dividerLine.setVisibility(View.GONE);
                holder.dividerLastLine.setVisibility(View.VISIBLE);
            } else {
                holder.dividerLine.setVisibility(View.VISIBLE);
                holder.dividerLastLine.setVisibility(View.GONE);
            }
            if (justDept) {
                holder.nick.setText(entry.orgDeptObject.deptName);
            } else {
                // For example, a department named Sales with memberCount 12 shows as Sales (12).
                holder.nick.setText(String.format("%1$s (%2$d)", entry.orgDeptObject.deptName, entry.orgDeptObject.memberCount));
            }

            // separator between the department block and the following user block
            if (itemViewTypeNext != itemViewType) {
                // With rows D, D, U, the department at position 1 sees USER next, so it shows this
                // separator in place of dividerLine; position 0 sees DEPT next and keeps
                // dividerLine.
                holder.dividerDeptEmployee.setVisibility(View.VISIBLE);
                holder.dividerLine.setVisibility(View.GONE);
            } else {
                holder.dividerDeptEmployee.setVisibility(View.GONE);
            }
        }

        // Rows with isClick false get the mask and an invisible, disabled remove button, so they
        // cannot be removed here.
        if(entry.isClick) {
            holder.mask.setVisibility(View.GONE);
            holder.remove.setVisibility(View.VISIBLE);
            holder.remove.setEnabled(true);
        } else {
            holder.mask.setVisibility(View.VISIBLE);
            holder.remove.setVisibility(View.INVISIBLE);
            holder.remove.setEnabled(false);
        }

        // The listener is set again on every bind, so a recycled view removes the row it currently
        // shows.
        holder.remove.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View v) {
                IpChange change = $ipChange;
                if(AndroidInstantRuntime.support(change, "58395")) {
                    change.ipc$dispatch("58395", new Object[]{this, v});
                    return;
                }
                // The bound position is checked against the current size because the list may have
                // shrunk since this row was bound.
                if(position >= 0 && position < mList.size()) {
                    // The row leaves the list before the listener runs, so the listener already
                    // sees the adapter without it, for example when it checks isEmpty.
                    mList.remove(position);
                    if (null != removeListener) {
                        removeListener.remove(entry);
                    }
                    notifyDataSetChanged();
                }
            }
        });

        return convertView;
    }

    public void setJustDept(boolean justDept) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "58433")) {
            change.ipc$dispatch("58433", new Object[]{this, Boolean.valueOf(justDept)});
        } else {
            this.justDept = justDept;
        }
    }

    public void setRemoveListener(RemoveClickListener removeListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "58440")) {
            change.ipc$dispatch("58440", new Object[]{this, removeListener});
        } else {
            this.removeListener = removeListener;
        }
    }

    /**
     * User rows leave dividerDeptEmployee unset and department rows leave avatar unset; each
     * holder is reused only for rows of its own type.
     */
    static class ViewHolder {
        AvatarImageView avatar;
        TextView nick;
        TextView remove;
        View dividerLine;
        View dividerLastLine;
        View dividerDeptEmployee;
        View mask;
    }
}
