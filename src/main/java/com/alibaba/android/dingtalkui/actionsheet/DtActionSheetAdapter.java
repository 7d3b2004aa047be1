/*
 * Turns a list of DtActionSheetItemBuilder objects into rows of an action sheet list. getView
 * inflates the item layout only when no recycled row is given, and stores the looked-up child
 * views in a DtActionSheetItemViewHolder set as the row's tag. The holder then applies the item's
 * style, texts and visibility, and grays the texts for disabled items. getView also hides the
 * divider on the last row. isEnabled returns each item's clickable flag, and areAllItemsEnabled
 * returns false, so the list checks rows one by one.
 */
package com.alibaba.android.dingtalkui.actionsheet;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkui.R;
import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

/**
 * The adapter that shows the items of DtActionSheet.
 */
public class DtActionSheetAdapter extends BaseAdapter {
    private static transient IpChange $ipChange;

    private Context context;
    /**
     * Held by reference, so it is shared with the caller; getCount and getView read it on every
     * call.
     */
    private List<DtActionSheetItemBuilder> items;

    public DtActionSheetAdapter(@NonNull Context context,
                                @NonNull List<DtActionSheetItemBuilder> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public boolean areAllItemsEnabled() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1530")) {
            return ((Boolean) ipChange.ipc$dispatch("1530", new Object[]{this})).booleanValue();
        }
        // Returning false makes the list ask isEnabled for each row instead of treating every row
        // as clickable.
        return false;
    }

    @Override
    public int getCount() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1649")) {
            return ((Integer) ipChange.ipc$dispatch("1649", new Object[]{this})).intValue();
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1727")) {
            return ipChange.ipc$dispatch("1727", new Object[]{this, new Integer(position)});
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1796")) {
            return ((Long) ipChange.ipc$dispatch("1796", new Object[]{this, new Integer(position)})).longValue();
        }
        // The position serves as the id, so an id follows the row's place, not the item.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1936")) {
            return ((Boolean) ipChange.ipc$dispatch("1936", new Object[]{this, new Integer(position)})).booleanValue();
        }
        DtActionSheetItemBuilder item = items.get(position);

        // A null entry counts as enabled.
        if (item != null) {
            // clickable is forced to false whenever setEnable(false) was called on the builder, so
            // disabled rows never take clicks.
            return item.isClickable();
        }
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1853")) {
            return (View) ipChange.ipc$dispatch("1853", new Object[]{this, new Integer(position), convertView, parent});
        }
        DtActionSheetItemViewHolder viewHolder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // while leaving attachment to the list.
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout._ui_private_action_sheet_item_layout, parent, false);
            viewHolder = new DtActionSheetItemViewHolder();
            viewHolder.rootLayout = convertView.findViewById(R.id.fl_item_root);
            viewHolder.iconFontView = convertView.findViewById(R.id.if_icon);
            viewHolder.contentView = convertView.findViewById(R.id.tv_content);
            viewHolder.footnoteView = convertView.findViewById(R.id.tv_footnote);
            viewHolder.dividerView = convertView.findViewById(R.id.v_divider);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row always carries a holder, because only the branch above sets tags.
            viewHolder = (DtActionSheetItemViewHolder) convertView.getTag();
        }

        DtActionSheetItemBuilder item = items.get(position);
        if (item != null) {
            // build runs before disable so the gray color wins. Because build reapplies the style
            // colors each time, a recycled row that was gray regains normal colors when it shows
            // an enabled item.
            viewHolder.build(item);
            if (!item.isEnabled()) {
                viewHolder.disable();
            }
        }
        // Visibility is set in both branches because a recycled row may still hold the state of a
        // different position.
        if (position == items.size() - 1) {
            viewHolder.dividerView.setVisibility(View.GONE);
        } else {
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public class DtActionSheetItemViewHolder {
        private static transient IpChange $ipChange;

        /**
         * Package-visible so the enclosing adapter can fill these fields directly after inflation.
         */
        FrameLayout rootLayout;
        DtIconFontTextView iconFontView;
        TextView contentView;
        TextView footnoteView;
        View dividerView;

        public void build(DtActionSheetItemBuilder item) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "1258")) {
                ipChange.ipc$dispatch("1258", new Object[]{this, item});
                return;
            }
            // The builder's style is used, with or without an icon font.
            setStyle(item.getStyle());

            contentView.setText(item.getContentText());
            // GONE, not INVISIBLE, so an absent footnote or icon takes no space; both branches set
            // visibility because rows are recycled.
            if (item.hasFootnote()) {
                footnoteView.setText(item.getFootnoteText());
                footnoteView.setVisibility(View.VISIBLE);
            } else {
                footnoteView.setVisibility(View.GONE);
            }
            if (item.hasIconFont()) {
                iconFontView.setText(item.getIconFontText());
                iconFontView.setVisibility(View.VISIBLE);
            } else {
                iconFontView.setVisibility(View.GONE);
            }
        }

        /**
         * Only text colors change here, to the level6 color; sizes and visibility stay as build
         * set them.
         */
        public void disable() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "1325")) {
                ipChange.ipc$dispatch("1325", new Object[]{this});
                return;
            }
            if (context != null) {
                Resources resources = context.getResources();
                iconFontView.setTextColor(resources.getColor(R.color.ui_common_level6_base_color));
                contentView.setTextColor(resources.getColor(R.color.ui_common_level6_base_color));
                footnoteView.setTextColor(resources.getColor(R.color.ui_common_level6_base_color));
            }
        }

        public void setStyle(DtActionSheetItemViewStyle viewStyle) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "1447")) {
                ipChange.ipc$dispatch("1447", new Object[]{this, viewStyle});
                return;
            }
            if (context != null) {
                Resources resources = context.getResources();
                // Colors and sizes are resolved from the style's resource ids; sizes are applied
                // in pixels, as returned by getDimensionPixelSize.
                iconFontView.setTextColor(resources.getColor(viewStyle.getIconFontColorRes()));
                contentView.setTextColor(resources.getColor(viewStyle.getContentTextColorRes()));
                // The unit matches getDimensionPixelSize.
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(viewStyle.getContentTextSizeRes()));
                footnoteView.setTextColor(resources.getColor(viewStyle.getFootnoteTextColorRes()));
                footnoteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(viewStyle.getFootnoteTextSizeRes()));
            }
        }

        /**
         * Private, but the enclosing adapter can still call it, so only the adapter creates
         * holders.
         */
        private DtActionSheetItemViewHolder() {
        }
    }
}
