/*
 * A list adapter that shows a copy of the given ProblemItems as single-choice checked rows, one
 * per item, with row ids equal to positions. The checked state comes from each item's selected
 * flag, so changing a selection means updating the item and then calling setItems or
 * notifyDataSetChanged.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The problems of the call-quality page, one row each with its text, checked when chosen.
 */
public class ProblemAdapter extends BaseAdapter {

    private final Context context;
    private final List<ProblemItem> items = new ArrayList<ProblemItem>();

    public ProblemAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<ProblemItem> list) {
        // The caller's list is copied, so its later changes don't show until setItems runs again;
        // a null list leaves the adapter empty.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows come from the same platform layout, so the cast holds for them too; text
        // and check are set again below for each position.
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        ProblemItem item = items.get(position);
        row.setText(item.text);
        row.setChecked(item.selected);
        return row;
    }
}
