/*
 * Feeds the drop-down rows from its own copy of FilterItem entries. setItems replaces the copy and
 * refreshes. getView reuses a DingSubFilterDropDownItemView when one comes back, fills in title,
 * selection mark and divider, and sets a click handler that reports the row position to whatever
 * listener is set when the tap happens.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.android.ding.widget.DingSubFilterDropDownItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the ding tab's sub-filter drop-down: one title each, the selected one marked, and a
 * divider under every row but the last. A tap reports the row's index to {@link #listener}.
 */
public final class SubFilterAdapter extends BaseAdapter {

    /** One entry of the drop-down. */
    public static final class FilterItem {
        public final String title;
        public final boolean selected;

        public FilterItem(String title, boolean selected) {
            this.title = title;
            this.selected = selected;
        }
    }

    private final Context context;
    /**
     * The list given to setItems is copied, so later changes to the caller's list show only after
     * setItems is called again.
     */
    private final List<FilterItem> items = new ArrayList<>();
    /**
     * Public and read at tap time, so it may be set or swapped after the rows are built; while
     * null, taps do nothing.
     */
    public SubFilterListener listener;

    public SubFilterAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<FilterItem> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FilterItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids do not stay with an entry across setItems.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DingSubFilterDropDownItemView itemView;
        // Any other kind of recycled view is ignored and a new row view is made.
        if (convertView instanceof DingSubFilterDropDownItemView) {
            itemView = (DingSubFilterDropDownItemView) convertView;
        } else {
            itemView = new DingSubFilterDropDownItemView(context);
        }
        FilterItem item = items.get(position);
        itemView.titleView.setText(item.title);
        itemView.titleView.setSelected(item.selected);
        if (itemView.selectedView != null) {
            itemView.selectedView.setVisibility(item.selected ? View.VISIBLE : View.GONE);
        }
        if (itemView.splitView != null) {
            // With three rows, positions 0 and 1 show the divider and position 2 hides it.
            itemView.splitView.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);
        }
        // Set again on every bind because the captured position changes when a view is recycled
        // for another row.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSubFilterSelected(position);
                }
            }
        });
        return itemView;
    }
}
