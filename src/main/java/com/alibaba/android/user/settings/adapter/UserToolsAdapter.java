/*
 * Shows tool entries as rows with an icon and a title in a RecyclerView, and reports taps to a
 * registered listener by position. Data is supplied with fillData and the listener with
 * setItemClickListener. fillData does not call notifyDataSetChanged, so the caller must refresh
 * the adapter after it.
 */
package com.alibaba.android.user.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.user.R;
import com.alibaba.android.user.settings.bean.UserToolBean;
import com.alibaba.android.user.settings.fragment.IUserCenterItemClickListener;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.ArrayList;

public class UserToolsAdapter extends RecyclerView.Adapter<UserToolsAdapter.UserItemHolder> {

    private Context context;
    private ArrayList<UserToolBean> items;
    private IUserCenterItemClickListener listener;

    public UserToolsAdapter(Context context) {
        this.context = context;
    }

    public void fillData(ArrayList<UserToolBean> data) {
        items = data;
    }

    @Override
    public int getItemCount() {
        // Null data counts as zero rows.
        return items != null ? items.size() : 0;
    }

    public void setItemClickListener(IUserCenterItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final UserItemHolder holder, final int position) {
        if (holder == null) {
            return;
        }
        // The avatar gets an empty name and the bean's icon URL.
        holder.avatar.setAvatar("", items.get(position).mIconUrl);
        holder.nameView.setText(items.get(position).mTitle);
        // A new listener replaces the one left from the holder's previous bind.
        holder.itemView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The listener is read at click time, so one set after binding is still used; with
                // none set, taps do nothing.
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public UserItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching it lets the row layout's params apply.
        View view = LayoutInflater.from(context).inflate(R.layout.user_center_item,parent,false);
        return new UserItemHolder(view);
    }

    public class UserItemHolder extends RecyclerView.ViewHolder {
        private View container;
        private AvatarImageView avatar;
        private TextView nameView;


        public UserItemHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_item_view);
            avatar = (AvatarImageView) itemView.findViewById(R.id.user_item_avatar);
            nameView = (TextView) itemView.findViewById(R.id.user_item_name);
        }
    }
}
