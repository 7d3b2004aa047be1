/*
 * Supplies the rows of a drop-down add menu. Each Item carries an id, a sort order, a label, an
 * image resource, an icon-font resource and an enabled flag. The constructor sorts the backing
 * list by ascending order once, so getView reads rows in that order. getView inflates a row the
 * first time, caches its three views in a MenuViewHolder tag, and reuses that holder on recycled
 * rows. It then fills the text, text color and icons from the item at the position.
 */
package com.alibaba.dingtalk.cspace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.listbase.ArrayListAdapter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CSpaceAddMenuAdapter extends ArrayListAdapter<CSpaceAddMenuAdapter.Item> {
    /**
     * When AndroidInstantRuntime.support accepts this field for a method's key, that method
     * forwards its arguments to it and skips its own body; each method below that checks it
     * follows the same pattern.
     */
    private static transient IpChange $ipChange;

    public static class Item {
        private static transient IpChange $ipChange;
        private int id;
        private int order;
        private String text;
        private int iconImg;
        private int iconFont;
        /**
         * Defaults to true, so the five-argument constructor always yields enabled items; only the
         * six-argument constructor or setEnable can turn it off.
         */
        private boolean enable = true;

        public Item(int id, int order, String text, int iconImg, int iconFont) {
            this.id = id;
            this.order = order;
            this.text = text;
            this.iconImg = iconImg;
            this.iconFont = iconFont;
        }

        public Item(int id, int order, String text, int iconImg, int iconFont,
                boolean enable) {
            this.id = id;
            this.order = order;
            this.text = text;
            this.iconImg = iconImg;
            this.iconFont = iconFont;
            this.enable = enable;
        }

        public int getIconFont() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "36914")) {
                return (Integer) change.ipc$dispatch("36914", new Object[] { this });
            }
            return iconFont;
        }

        public int getIconImg() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "36926")) {
                return (Integer) change.ipc$dispatch("36926", new Object[] { this });
            }
            return iconImg;
        }

        public int getId() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "36933")) {
                return (Integer) change.ipc$dispatch("36933", new Object[] { this });
            }
            return id;
        }

        public int getOrder() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "36940")) {
                return (Integer) change.ipc$dispatch("36940", new Object[] { this });
            }
            return order;
        }

        public String getText() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "36948")) {
                return (String) change.ipc$dispatch("36948", new Object[] { this });
            }
            return text;
        }

        public boolean isEnable() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "36958")) {
                return (Boolean) change.ipc$dispatch("36958", new Object[] { this });
            }
            return enable;
        }

        /**
         * Only the field changes here; the row's text color reflects the new value the next time
         * getView binds this item.
         */
        public void setEnable(boolean enable) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "36963")) {
                change.ipc$dispatch("36963", new Object[] { this, enable });
                return;
            }
            this.enable = enable;
        }
    }

    /**
     * Caches the row's child views in the row's tag, so recycled rows skip findViewById.
     */
    static class MenuViewHolder {

        IconFontTextView iconFont;

        ImageView icon;

        TextView text;
    }

    public CSpaceAddMenuAdapter(Context context, List<Item> list) {
        super(context, list);
        // A null or empty list skips sorting, and sorting reorders mList in place.
        if (mList != null && !mList.isEmpty()) {
            Collections.sort(mList, new Comparator<Item>() {
                private static transient IpChange $ipChange;

                @Override
                public int compare(Item o1, Item o2) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "36890")) {
                        return (Integer) change.ipc$dispatch("36890", new Object[] { this, o1, o2 });
                    }
                    // A null item counts as order 0. For example, orders 3, null and -1 sort to
                    // -1, null, 3. Collections.sort is stable, so items with equal orders keep
                    // their list order.
                    int t1 = o1 == null ? 0 : o1.getOrder();
                    int t2 = o2 == null ? 0 : o2.getOrder();
                    return (t1 - t2);
                }
            });
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "37021")) {
            return (View) change.ipc$dispatch("37021", new Object[] { this, position, convertView, parent });
        }
        MenuViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new MenuViewHolder();
            // Inflated without a parent, so the layout parameters on the row's XML root are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cspace_drop_down_menu_item, null);
            viewHolder.iconFont = (IconFontTextView) convertView.findViewById(R.id.item_icon_font);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
            viewHolder.text = (TextView) convertView.findViewById(R.id.item_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MenuViewHolder) convertView.getTag();
        }
        // A null list or an out-of-range position gives a blank row with gray text; the icons are
        // emptied but their visibility is left as the recycled row had it.
        if (mList == null || position < 0 || position >= mList.size()) {
            viewHolder.icon.setImageResource(0);
            viewHolder.iconFont.setText("");
            viewHolder.text.setText("");
            viewHolder.text.setTextColor(mContext.getResources().getColor(R.color.gray));
        } else {
            final Item item = mList.get(position);
            if (item != null) {
                viewHolder.text.setText(item.text);
                viewHolder.text.setTextColor(mContext.getResources().getColor(
                        item.isEnable() ? R.color.text_color_bread_gray : R.color.gray));
                // A resource id above 0 counts as present, and 0 or below hides that view, so a
                // row can show the image, the font icon, both or neither.
                if (item.iconImg > 0) {
                    viewHolder.icon.setImageResource(item.iconImg);
                    viewHolder.icon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.icon.setVisibility(View.GONE);
                }
                if (item.iconFont > 0) {
                    // Because iconFont is an int, TextView.setText loads the string resource with
                    // that id rather than printing the number.
                    viewHolder.iconFont.setText(item.iconFont);
                    viewHolder.iconFont.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iconFont.setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }
}
