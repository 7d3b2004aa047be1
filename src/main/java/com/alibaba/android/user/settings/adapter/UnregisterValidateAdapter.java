/*
 * Shows a numbered list of validation items, each marked as matched or not. A matched item gets a
 * tick glyph in green and an unmatched one a cross glyph in red, and each row can also show a
 * subtitle. setData replaces the whole list and refreshes the RecyclerView.
 */
package com.alibaba.android.user.settings.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.user.R;
import com.alibaba.android.user.model.UserCancelValidateObject;

import java.util.List;

public class UnregisterValidateAdapter extends RecyclerView.Adapter {
    /**
     * May be null; getItemCount reports 0 for a null or empty list.
     */
    private List<UserCancelValidateObject> items;

    private Activity activity;

    public UnregisterValidateAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.isEmpty(items) ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on onCreateViewHolder being the only source of holders for this adapter.
        UnregisterViewHolder viewHolder = (UnregisterViewHolder) holder;
        // Returns early without touching the views when there is no list or no entry.
        if (this.items == null) {
            return;
        }
        UserCancelValidateObject object = items.get(position);
        if (object == null) {
            return;
        }
        String title = object.title;
        // Numbering is one-based: position 0 shows as "1、" followed by the title.
        viewHolder.titleView.setText((position + 1) + "、" + title);
        viewHolder.iconView.setText(object.match ? activity.getResources().getString(R.string.icon_Y_like_check) : activity.getResources().getString(R.string.icon_Y_close2));
        viewHolder.iconView.setTextColor(object.match ? activity.getResources().getColor(R.color.contact_default_green_color) : activity.getResources().getColor(R.color.color_E32416));
        // The subtitle is hidden for null or empty text and shown otherwise, because a holder may
        // be reused after being hidden.
        if (!TextUtils.isEmpty(object.subTitle)) {
            viewHolder.subTitleView.setVisibility(View.VISIBLE);
            viewHolder.subTitleView.setText(object.subTitle);
        } else {
            viewHolder.subTitleView.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.unregister_validate_item, null);
        return new UnregisterViewHolder(view);
    }

    /**
     * The list is kept by reference, and every row is rebound.
     */
    public void setData(List<UserCancelValidateObject> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Inner class that finds its three views once, when the holder is created.
     */
    class UnregisterViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        IconFontTextView iconView;

        TextView subTitleView;

        public UnregisterViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_unregister_validate_title);
            iconView = (IconFontTextView) itemView.findViewById(R.id.tv_unregister_validate_icon);
            subTitleView = (TextView) itemView.findViewById(R.id.tv_unregister_validate_sub_title);
        }
    }
}
