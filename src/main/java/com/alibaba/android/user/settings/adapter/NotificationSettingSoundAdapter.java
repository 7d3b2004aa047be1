/*
 * Lists notification sounds for one scene, marks the selected one and can grey out the whole list.
 * Each row's label comes from the notification settings manager for the scene given at
 * construction. setSelectSound stores the value that each sound's value is compared against.
 * setEnabled switches rows and colours between active and disabled. Neither setter refreshes the
 * list, so the caller must trigger a redraw for the change to show.
 */
package com.alibaba.android.user.settings.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.notification.Sound;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.user.R;
import com.alibaba.android.user.settings.manager.NotificationsSettingManager;
import com.alibaba.android.user.views.ArrayListAdapter;

/**
 * Title:设置-通知设置 - 声音设置列表适配器
 */
public class NotificationSettingSoundAdapter extends ArrayListAdapter<Sound> {

    private final int scene;

    /**
     * Starts true; when false, rows are disabled and both the icon and the name use the faded
     * colour.
     */
    private boolean enabled;

    static class SoundViewHolder {
        TextView nameView;

        IconFontTextView selectIcon;

        View fullDivider;

        View partialDivider;
    }

    public NotificationSettingSoundAdapter(Activity context, int scene) {
        super(context);
        this.scene = scene;
        enabled = true;
    }

    /**
     * Defaults to 0, so a sound whose value is 0 shows as selected until setSelectSound is called.
     */
    private int selectedValue;

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SoundViewHolder holder;
        View rowView = convertView;
        if (null == convertView) {
            holder = new SoundViewHolder();
            rowView = LayoutInflater.from(mContext).inflate(R.layout.notification_setting_style_item, null);
            holder.nameView = (TextView) rowView.findViewById(R.id.tv_name);
            holder.selectIcon = (IconFontTextView) rowView.findViewById(R.id.img_select);
            holder.fullDivider = rowView.findViewById(R.id.line_full);
            holder.partialDivider = rowView.findViewById(R.id.line_partial);
            rowView.setTag(holder);
        } else {
            holder = (SoundViewHolder) rowView.getTag();
        }

        Sound sound = mList.get(position);

        if (null != sound) {
            // The last argument tells the lookup whether the list holds more than one sound.
            String name = NotificationsSettingManager.getInstance().getSoundNameByScene(mContext, scene, sound, mList.size() > 1);
            holder.nameView.setText(name);
            if (sound.getValue() == selectedValue) {
                holder.selectIcon.setVisibility(View.VISIBLE);
                // The selected label is appended to the accessibility text, because the tick icon
                // alone is only visual.
                rowView.setContentDescription(StringUtils.getAppendString(name, DingtalkBase.getInstance().getApplication().getString(R.string.dt_accessibility_selected)));
            } else {
                holder.selectIcon.setVisibility(View.GONE);
                rowView.setContentDescription(name);
            }

            // Only the last row shows the full-width divider; both dividers are set every time
            // because rows are recycled.
            if (position == mList.size() - 1) {
                holder.fullDivider.setVisibility(View.VISIBLE);
                holder.partialDivider.setVisibility(View.GONE);
            } else {
                holder.fullDivider.setVisibility(View.GONE);
                holder.partialDivider.setVisibility(View.VISIBLE);
            }
        }

        // Enabled state and colours are applied even when the sound is null, since they do not
        // depend on the item.
        rowView.setEnabled(enabled);
        holder.selectIcon.setTextColor(rowView.getContext().getResources().getColor(enabled ? R.color.common_default_red_color : R.color.ui_common_content_fg_color_alpha_28));
        holder.nameView.setTextColor(rowView.getContext().getResources().getColor(enabled ? R.color.common_default_gray_color : R.color.ui_common_content_fg_color_alpha_28));

        return rowView;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSelectSound(int sound) {
        this.selectedValue = sound;
    }
}
