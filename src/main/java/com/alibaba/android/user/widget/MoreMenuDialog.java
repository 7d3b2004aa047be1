/*
 * A popup menu with an arrow that lists MoreMenuItem rows, each an icon-font glyph and a title.
 * The dialog owns one MoreMenuAdapter, hands it to the base class through getAdapter, and fills it
 * through setData. preCalculateSize estimates the popup's pixel width and height from the same
 * items before it is shown, using fixed dp sizes for text, rows and padding. MoreMenuDialogSize
 * carries that result.
 */
package com.alibaba.android.user.widget;

import android.app.Activity;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.views.ads.ListViewWithArrowDialog;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.user.R;
import com.alibaba.android.user.views.ArrayListAdapter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class MoreMenuDialog extends ListViewWithArrowDialog {
    private transient static  IpChange $ipChange;
    private MoreMenuAdapter adapter;

    public MoreMenuDialog(Activity activity) {
        super(activity);
        // The adapter is built here once and kept for the dialog's life; getAdapter, setData and
        // preCalculateSize all use this instance.
        adapter = new MoreMenuAdapter(activity);
    }

    @Override
    protected BaseAdapter getAdapter() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"80260")) {
            return (BaseAdapter) ipChange.ipc$dispatch("80260", new Object[]{this});
        }
        return adapter;
    }

    public MoreMenuDialogSize preCalculateSize() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"80262")) {
            return (MoreMenuDialogSize) ipChange.ipc$dispatch("80262", new Object[]{this});
        }
        int dialogHeight = 0;
        // No context, no adapter, or a null or empty list all give a 0 by 0 size.
        if (getContext()==null||adapter==null||adapter.getList()==null||adapter
                .getList().isEmpty()) {
            return new MoreMenuDialogSize(0, 0);
        }
        List<MoreMenuItem> data = adapter.getList();
        getContext().getResources().getDisplayMetrics();
        // Height starts from the arrow's dimension resource, then adds one row per non-null item
        // and a fixed 30 dp.
        dialogHeight += getContext().getResources().getDimensionPixelSize(R.dimen.more_menu_dialog_arrow_height);
        final int singleLineTextSize = AndTools.dp2px(getContext(), 16);
        final int singleLineHeight = AndTools.dp2px(getContext(), 18);
        int dialogWidth = 0;
        TextPaint paint = new TextPaint();
        paint.setTextSize(singleLineTextSize);
        for (MoreMenuItem item: data) {
            if (item==null) {
                continue;
            }
            // Width is the widest title measured at a 16 dp text size; null items add neither
            // width nor height.
            int itemWidth = (int) paint.measureText(getContext().getString(item.getItemStringId()));
            if (itemWidth>dialogWidth) {
                dialogWidth = itemWidth;
            }
            // Each row is 18 dp of text plus 11 dp above and below, 40 dp in all; three items with
            // arrow height A give A + 120 dp + 30 dp.
            dialogHeight += singleLineHeight+AndTools.dp2px(getContext(), 11)*2;
        }
        // A fixed 66 dp is added once to the widest title, not once per row.
        dialogWidth += AndTools.dp2px(getContext(), 66);
        dialogHeight += AndTools.dp2px(getContext(), 30);

        return new MoreMenuDialogSize(dialogWidth, dialogHeight);
    }

    public void setData(List<MoreMenuItem> data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"80264")) {
            ipChange.ipc$dispatch("80264", new Object[]{this, data});
            return;
        }
        if (adapter!=null) {
            // The list goes to the adapter's setCopyList; preCalculateSize reads the items back
            // through getList.
            adapter.setCopyList(data);
        }
    }

    /**
     * Each constant pairs a string resource shown as the icon-font glyph with the string resource
     * for its title.
     */
    public static enum MoreMenuItem {
        SEND_FRIEND_REQUEST(R.string.icon_addperson, R.string.menu_to_send),
        SET_ALIAS(R.string.icon_compile, R.string.dt_contact_edit_remark),
        SEND_CARD(R.string.icon_businesscard, R.string.dt_contacts_send_name_card),
        MORE(R.string.icon_more, R.string.more);

        private int itemStringIconId;
        private int itemStringId;

        MoreMenuItem(int itemStringIconId, int itemStringId) {
            this.itemStringIconId = itemStringIconId;
            this.itemStringId = itemStringId;
        }

        public int getItemStringIconId() {
            return itemStringIconId;
        }

        public int getItemStringId() {
            return itemStringId;
        }
    }

    private class MoreMenuViewHolder {
        public IconFontTextView icon;
        public TextView title;
        public View divider;
    }

    public class MoreMenuAdapter extends ArrayListAdapter<MoreMenuItem> {
        private transient static  IpChange $ipChange;

        private MoreMenuAdapter(Activity context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange,"80255")) {
                return (View) ipChange.ipc$dispatch("80255", new Object[]{this, new Integer(position), convertView, parent});
            }
            MoreMenuViewHolder viewHolder;
            if (convertView==null) {
                // A new row is inflated only when there is no view to reuse; its child views are
                // cached in a holder set as the tag, and reused views read that tag back.
                convertView = LayoutInflater.from(mContext).inflate(R.layout
                        .user_list_more_item_layout, null);
                viewHolder = new MoreMenuViewHolder();
                viewHolder.icon = (IconFontTextView) convertView.findViewById(R.id.if_icon);
                viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.divider = convertView.findViewById(R.id.view_divider);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MoreMenuViewHolder) convertView.getTag();
            }
            MoreMenuItem item = getItem(position);
            // A null item leaves the row as inflated or as last bound, without setting icon or
            // title.
            if (item==null) {
                return convertView;
            }
            viewHolder.icon.setText(item.getItemStringIconId());
            viewHolder.title.setText(item.getItemStringId());
            TypefaceManager.setTextViewDefaultFont(viewHolder.title);
            // Only the last row hides its divider; every other row must set it visible again,
            // since a reused view may come from the last position.
            if (position==getCount()-1) {
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    public class MoreMenuDialogSize {
        public int width;
        public int height;

        public MoreMenuDialogSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
