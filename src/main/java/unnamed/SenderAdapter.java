/*
 * Backs a single-choice list of sender addresses. addItem keeps rows unique by name, and getItem
 * and getItemId accept out-of-range positions. getView draws each row with the platform's
 * single-choice layout, with the address as its text and an optional left icon.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the sender choice dialog of the mail editor (single choice): one per sender address.
 * An address already listed is not added twice.
 */
public class SenderAdapter extends BaseAdapter {

    private final Context context;
    private final List<SenderItem> items = new ArrayList<SenderItem>();

    public SenderAdapter(Context context) {
        this.context = context;
    }

    /** Adds the sender unless its address is listed; notify refreshes the rows at once. */
    public void addItem(SenderItem item, boolean notify) {
        // Items without a name are skipped, because the name is the key that keeps rows unique.
        if (item == null || TextUtils.isEmpty(item.name)) {
            return;
        }
        // A linear scan, so each add makes one comparison per row already listed.
        for (SenderItem existing : items) {
            if (TextUtils.equals(existing.name, item.name)) {
                return;
            }
        }
        items.add(item);
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public List<SenderItem> getItems() {
        // Returns a copy, so callers cannot change the rows without going through addItem.
        return new ArrayList<SenderItem>(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        SenderItem item = (SenderItem) getItem(position);
        // Falls back to the position when it is out of range: position 5 with 3 rows gives id 5.
        return item != null ? item.id : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Uses the parent's context when none was given at construction.
            view = LayoutInflater.from(context != null ? context : parent.getContext())
                    .inflate(android.R.layout.select_dialog_singlechoice, parent, false);
        }
        SenderItem item = (SenderItem) getItem(position);
        TextView text = (TextView) view.findViewById(android.R.id.text1);
        text.setText(item != null ? item.name : "");
        if (item != null && item.iconRes != 0) {
            text.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);
        } else {
            text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        return view;
    }
}
