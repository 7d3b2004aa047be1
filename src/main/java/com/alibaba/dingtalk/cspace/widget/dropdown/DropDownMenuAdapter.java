/*
 * Renders a list of DropDownItem rows, reusing each row's inflated views through a holder kept in
 * the view tag. For each position it sets the icon from the item's type, the divider from whether
 * the row is last, the title color and check mark from the enable and select flags, and the row
 * background. Taps on enabled rows are passed on by position to the listener given to
 * setMenuItemListener. Disabled rows swallow taps.
 */
package com.alibaba.dingtalk.cspace.widget.dropdown;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.listbase.ArrayListAdapter;

public class DropDownMenuAdapter extends ArrayListAdapter<DropDownItem> {

    private MenuItemListener listener;

    public DropDownMenuAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder2 holder;
        View row;
        // A null convertView means a new row must be inflated and its child views looked up once.
        // Otherwise the holder saved by setTag is reused.
        if (convertView == null) {
            holder = new ViewHolder2();
            row = LayoutInflater.from(mContext).inflate(R.layout.dropdown_list_item, null);
            holder.icon = (IconFontTextView) row.findViewById(R.id.if_icon);
            holder.title = (TextView) row.findViewById(R.id.tv_title);
            holder.background = (RelativeLayout) row.findViewById(R.id.rl_bg);
            holder.selectIcon = (IconFontTextView) row.findViewById(R.id.if_select_icon);
            holder.fullLine = row.findViewById(R.id.line_full);
            holder.shortLine = row.findViewById(R.id.line_short);
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (ViewHolder2) row.getTag();
        }

        final DropDownItem item = mList.get(position);
        if (item != null) {
            // Only types 1 and 2 set an icon. Other types leave the icon text as it already was.
            switch (item.getType()) {
                case 2:
                    holder.icon.setText(R.string.icon_a_fill);
                    break;
                case 1:
                    holder.icon.setText(R.string.icon_clock_fill);
                    break;
                default:
                    break;
            }


            // Every row except the last shows the short divider, and the last row shows the full
            // one. With three items, positions 0 and 1 get the short line and position 2 gets the
            // full line.
            if (position < mList.size() - 1) {
                holder.fullLine.setVisibility(View.GONE);
                holder.shortLine.setVisibility(View.VISIBLE);
            } else {
                holder.fullLine.setVisibility(View.VISIBLE);
                holder.shortLine.setVisibility(View.GONE);
            }

            // A disabled item gets the disabled color even when it is selected, so the enable
            // check has to come first.
            if (!item.isEnable()) {
                holder.title.setTextColor(mContext.getResources().getColor(R.color.cspace_bottom_disable));
            } else if (item.isSelect()) {
                holder.title.setTextColor(mContext.getResources().getColor(R.color.ui_common_theme_text_color));
            } else {
                holder.title.setTextColor(mContext.getResources().getColor(R.color.ui_common_level1_text_color));
            }

            holder.title.setText(item.getItemTitle());
            holder.title.setEnabled(item.isSelect());
            holder.selectIcon.setVisibility(item.isSelect() ? View.VISIBLE : View.GONE);

            if (item.isEnable()) {
                holder.background.setBackgroundResource(R.drawable.ui_common_cell_bg);

                // The listener field is read at tap time, so a listener set after binding still
                // receives the captured position.
                holder.background.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.itemClick(position);
                        }
                    }
                });
            } else {
                holder.background.setBackgroundResource(R.color.cspace_list_item_normal);
                // The row's previous click handler is replaced, so a recycled row that once held
                // an enabled item no longer reports taps.
                holder.background.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ignore
                    }
                });
            }

        }
        return row;
    }

    /**
     * Caches the child views of one inflated row so that rebinding skips findViewById.
     */
    static class ViewHolder2 {
        private IconFontTextView icon;
        private TextView title;
        private IconFontTextView selectIcon;
        private RelativeLayout background;
        private View fullLine;
        private View shortLine;
    }

    /**
     * Receives the adapter position of the enabled row that was tapped.
     */
    public interface MenuItemListener {
        void itemClick(int position);
    }

    public void setMenuItemListener(MenuItemListener menuItemListener) {
        listener = menuItemListener;
    }

}
