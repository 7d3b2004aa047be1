/*
 * Turns a list of Item records into DropMenuButton rows for a list-style widget. getView reuses a
 * passed-in convertView, records the returned button under its position, and copies the item's
 * icon, text, red count and count-visibility flag onto it; positions outside the list get a blank
 * button. getButton reads those records, so it finds nothing for a position until getView has run
 * for it.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class DropMenuAdapter extends BaseAdapter {

    private Context context;
    private List<Item> items;
    /**
     * Created on the first getView call. A later getView for the same position replaces that
     * position's entry, and a recycled button can be recorded under more than one position.
     */
    private SparseArray<DropMenuButton> buttons;

    public DropMenuAdapter(Context context, List<Item> items) {
        this.context = context;
        this.items = items;
    }

    public static class Item {

        public int mId;

        public String mText;

        /**
         * Drawable resource id. DropMenuButton.setIcon treats zero or below as no icon.
         */
        public int mIcon;
        /**
         * Zero hides the badge, and any value above 99 is shown as "99+".
         */
        public int mRedDotNumber;
        /**
         * True shows the number inside the badge; false shows a plain dot instead.
         */
        public boolean mShowRedDotNumber;

        /**
         * No icon, a red count of zero, and the number hidden.
         */
        public Item(int id, String text) {
            this(id, text, 0);
        }

        public Item(int id, String text, int icon) {
            this(id, text, icon, 0, false);
        }

        public Item(int id, String text, int icon, int redDotNumber, boolean showRedDotNumber) {
            super();
            mId = id;
            mText = text;
            mIcon = icon;
            mRedDotNumber = redDotNumber;
            mShowRedDotNumber = showRedDotNumber;
        }
    }

    /**
     * Null until getView first runs, and null for any position that has not been bound yet.
     */
    public DropMenuButton getButton(int position) {
        if (buttons != null) {
            return buttons.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range or negative positions give null instead of throwing.
        return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id moves with its row when the list changes.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast expects any recycled view to have come from this adapter.
        DropMenuButton button = convertView == null ? new DropMenuButton(context) : (DropMenuButton) convertView;

        if (buttons == null) {
            buttons = new SparseArray<>();
        }

        buttons.append(position, button);

        if (items != null && position >= 0 && position < items.size()) {
            Item item = items.get(position);
            button.setIcon(item.mIcon);
            button.setText(item.mText);
            button.setRedCount(item.mRedDotNumber);
            button.setRedCountNumberShow(item.mShowRedDotNumber);
        } else {
            button.setIcon(0);
            button.setText("");
            button.setRedCount(0);
        }
        return button;
    }
}
