/*
 * Builds each row in code, without a layout file: a horizontal LinearLayout with the name taking
 * the spare width and the check box at its end, reused through a ViewHolder kept in the row's tag.
 * getView reads the picked state from ContactObject.selected on every bind, so the page only has
 * to flip that flag and refresh the adapter for the box to follow.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the new-device contact check: the contact's name and a check box that shows whether it
 * is picked (the page toggles it on a tap of the row).
 */
public class ContactAdapter extends BaseAdapter {

    private final Context context;
    private final List<ContactObject> contacts;

    public ContactAdapter(Context context, List<ContactObject> contacts, ListView listView) {
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public ContactObject getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LinearLayout row = new LinearLayout(context);
            // 12 dp is turned into pixels for this screen's density; at a density of 2.0 that is
            // 24 px of padding on each side.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
            row.setPadding(pad, pad, pad, pad);
            holder = new ViewHolder();
            holder.name = new TextView(context);
            holder.name.setTextSize(16);
            holder.checkBox = new CheckBox(context);
            // The row takes the tap; the box only shows the state.
            holder.checkBox.setClickable(false);
            // Not focusable either, so the ListView still receives the row's item clicks; a
            // focusable child would take them.
            holder.checkBox.setFocusable(false);
            // Width 0 with weight 1 lets the name fill whatever the check box leaves.
            row.addView(holder.name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            row.addView(holder.checkBox);
            row.setTag(holder);
            convertView = row;
        } else {
            // A recycled row carries the holder set in its tag when it was made.
            holder = (ViewHolder) convertView.getTag();
        }
        ContactObject contact = getItem(position);
        // A null item shows a blank name and an unchecked box rather than throwing.
        holder.name.setText(contact == null ? "" : contact.name);
        holder.checkBox.setChecked(contact != null && contact.selected);
        return convertView;
    }

    public static class ViewHolder {
        public TextView name;
        public CheckBox checkBox;
    }
}
