/*
 * Binds DpOrgConversationModel items to rows that show a title, a modified time, a used size, a
 * read-only marker and a more-actions icon. getView reuses a cached GroupItemViewHolder and picks
 * the divider or bottom line by position. It reads the "S_M_T" and "S_U_Q" extension values and
 * then calls bindOperations. bindOperations hands the read-only state from SpaceOrgCache to the
 * GroupFolderListener. It shows the more icon only when mode is 1 and the owner passes the admin
 * check. Set the listener before rows are drawn, because it is called for each non-null item that
 * has a non-null extension map; mode and orgId are read at bind time.
 */
package com.alibaba.dingtalk.cspace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceOrgCache;
import com.alibaba.dingtalk.cspace.idl.model.DpOrgConversationModel;
import com.alibaba.dingtalk.cspace.listbase.CSpaceListBaseAdapter;
import com.alibaba.dingtalk.cspace.menus.SpaceOperationController;
import com.alibaba.dingtalk.cspace.utils.ConversationUtils;
import com.alibaba.dingtalk.cspace.utils.FileUtils;
import com.alibaba.dingtalk.cspace.utils.TimeUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class CSpaceGroupFolderAdapter extends CSpaceListBaseAdapter<DpOrgConversationModel> {
    private static transient IpChange $ipChange;

    /**
     * Caches a row's child views in its tag, so recycled rows skip findViewById.
     */
    private class GroupItemViewHolder {
        ImageView icon;
        TextView name;
        TextView safeMode;
        IconFontTextView moreIcon;
        TextView time;
        TextView capacity;
        View divider;
        View bottomLine;
    }

    /**
     * The adapter does not style the read-only marker itself; it hands this callback the TextView,
     * the read-only flag and the folder id as a decimal string.
     */
    public interface GroupFolderListener {
        void setReadOnlyFlagView(final TextView safeMode, boolean isReadonly, String spaceId);
    }

    private long orgId;
    /**
     * Only the value 1, together with admin rights, makes the more icon visible.
     */
    private int mode;
    private GroupFolderListener groupFolderListener;

    public CSpaceGroupFolderAdapter(Context context, List<DpOrgConversationModel> items) {
        super(context, items);
    }

    public CSpaceGroupFolderAdapter(Context context) {
        super(context);
    }

    /**
     * When the model or its extension map is null, nothing here runs, so the more icon and the
     * read-only marker keep whatever the recycled row last showed.
     */
    private void bindOperations(DpOrgConversationModel model, long orgId, IconFontTextView more, TextView safeMode) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "37129")) {
            change.ipc$dispatch("37129", new Object[] { this, model, orgId, more, safeMode });
            return;
        }
        if (model != null && model.extension != null) {
            // The "cSpaceId" extension value is both the SpaceOrgCache key for the read-only
            // lookup and the id passed to the listener.
            long folderId = ConvertVoUtil.toLong(model.extension.get("cSpaceId"));
            // A null ownId is treated as 0 before the admin check.
            boolean isAdmin = ConversationUtils.isAdmin(model.ownId == null ? 0 : model.ownId);
            boolean isReadonly = SpaceOrgCache.getInstance().isReadOnly(folderId);
            groupFolderListener.setReadOnlyFlagView(safeMode, isReadonly, String.valueOf(folderId));
            if (mode == 1 && isAdmin) {
                more.setVisibility(View.VISIBLE);
                // The listener captures this binding's model, isAdmin and orgId. Each bind
                // replaces it, so a recycled row opens the menu for the item it currently shows,
                // and each click builds a new SpaceOperationController.
                more.setOnClickListener(new View.OnClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onClick(View v) {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "37060")) {
                            change.ipc$dispatch("37060", new Object[] { this, v });
                            return;
                        }
                        new SpaceOperationController().showGroupRootOperationMenus(model, isAdmin, orgId, mContext);
                    }
                });
            } else {
                // Clearing the listener stops a recycled row from opening the menu of the item it
                // showed before.
                more.setVisibility(View.GONE);
                more.setOnClickListener(null);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "37089")) {
            return (View) change.ipc$dispatch("37089", new Object[] { this, position, convertView, parent });
        }
        GroupItemViewHolder groupItemViewHolder;
        if (convertView == null) {
            groupItemViewHolder = new GroupItemViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cspace_group_sub_item, null);
            groupItemViewHolder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
            groupItemViewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            groupItemViewHolder.safeMode = (TextView) convertView.findViewById(R.id.tv_safe_mode);
            groupItemViewHolder.moreIcon = (IconFontTextView) convertView.findViewById(R.id.if_show_more);
            groupItemViewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
            groupItemViewHolder.capacity = (TextView) convertView.findViewById(R.id.tv_capacity);
            groupItemViewHolder.divider = convertView.findViewById(R.id.divider_line);
            groupItemViewHolder.bottomLine = convertView.findViewById(R.id.bottom_line);
            convertView.setTag(groupItemViewHolder);
        } else {
            groupItemViewHolder = (GroupItemViewHolder) convertView.getTag();
        }

        // The last row gets the bottom line instead of the divider; with 3 items, position 2 shows
        // the bottom line and positions 0 and 1 show dividers.
        if (position + 1 == mList.size()) {
            groupItemViewHolder.bottomLine.setVisibility(View.VISIBLE);
            groupItemViewHolder.divider.setVisibility(View.GONE);
        } else {
            groupItemViewHolder.divider.setVisibility(View.VISIBLE);
            groupItemViewHolder.bottomLine.setVisibility(View.GONE);
        }

        DpOrgConversationModel item = getItem(position);
        // The divider state is already set, but a null item leaves the rest of the recycled row
        // unchanged.
        if (item == null) {
            return convertView;
        }

        groupItemViewHolder.name.setText(item.title);

        // A key mapped to null or to a non-numeric string makes Long.parseLong throw
        // NumberFormatException, which hides the time instead of failing the row.
        if (item.extension != null && item.extension.containsKey("S_M_T")) {
            try {
                String timeStr = item.extension.get("S_M_T");
                long timeLong = Long.parseLong(timeStr);
                groupItemViewHolder.time.setVisibility(View.VISIBLE);
                groupItemViewHolder.time.setText(TimeUtils.formatTimeWithinSpace(timeLong));
            } catch (NumberFormatException e) {
                groupItemViewHolder.time.setVisibility(View.GONE);
            }
        } else {
            groupItemViewHolder.time.setVisibility(View.GONE);
        }

        // A missing "S_U_Q" key is shown as size 0, which gives the no-file text. A non-numeric
        // value prints the stack trace and clears the capacity text.
        if (item.extension != null && item.extension.containsKey("S_U_Q")) {
            try {
                // A null value under "S_U_Q" also throws NumberFormatException here and takes the
                // catch branch.
                String sizeStr = item.extension.get("S_U_Q");
                long sizeLong = Long.parseLong(sizeStr);
                setSizeText(groupItemViewHolder.capacity, sizeLong);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                groupItemViewHolder.capacity.setText("");
            }
        } else {
            setSizeText(groupItemViewHolder.capacity, 0);
        }

        // The adapter-wide orgId field is passed, not a value taken from the item.
        bindOperations(item, orgId, groupItemViewHolder.moreIcon, groupItemViewHolder.safeMode);

        return convertView;
    }

    /**
     * The stored mode is read only inside bindOperations, so a change shows on rows bound after
     * this call.
     */
    @Override
    public void setMode(int mode) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "37108")) {
            change.ipc$dispatch("37108", new Object[] { this, mode });
            return;
        }
        this.mode = mode;
    }

    /**
     * Passed unchanged to showGroupRootOperationMenus when the more icon is clicked.
     */
    public void setOrgId(long orgId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "37120")) {
            change.ipc$dispatch("37120", new Object[] { this, orgId });
            return;
        }
        this.orgId = orgId;
    }

    /**
     * 设置空间容量
     */
    private void setSizeText(TextView view, long size) {
        // A null view is ignored. A size above 0 is formatted by FileUtils.getFileSize, and 0 or a
        // negative size shows cspace_no_file; for example, the missing-key case above passes 0 and
        // gets the no-file text.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "37141")) {
            change.ipc$dispatch("37141", new Object[] { this, view, size });
            return;
        }
        if (view == null) {
            return;
        }
        if (size > 0) {
            view.setText(FileUtils.getFileSize(size));
        } else {
            view.setText(mContext.getString(R.string.cspace_no_file));
        }
    }

    /**
     * Must be set before getView binds any item with an extension map, because bindOperations
     * calls the listener without a null check.
     */
    public void setmGroupFolderListener(GroupFolderListener mGroupFolderListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "37149")) {
            change.ipc$dispatch("37149", new Object[] { this, mGroupFolderListener });
            return;
        }
        this.groupFolderListener = mGroupFolderListener;
    }
}
