/*
 * Callers fill the public dataList directly. visibleItems drops null and hidden entries on every
 * getCount and getItem call, so row positions count visible items only. setSelectedData writes
 * checked on every entry, hidden ones included. A tap on an enabled row calls setSelectedData
 * first and then the listener. Only CheckedTextView views are reused as rows.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.alibaba.android.ding.widget.select.SingleSelectedView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a single-choice list: each visible {@link SingleSelectedView.SelectItem} shows its title
 * with a check mark on the selected one. Tapping an enabled row selects its data and reports it to
 * {@link #onItemSelectedListener}.
 */
public class SingleSelectAdapter extends BaseAdapter {

    /** Told the data of the row the user picked. */
    public interface OnItemSelectedListener {
        void onSelected(Serializable data);
    }

    /**
     * Hidden and null entries stay in this list but get no row. Changes show after
     * notifyDataSetChanged.
     */
    public final List<SingleSelectedView.SelectItem> dataList = new ArrayList<SingleSelectedView.SelectItem>();
    /**
     * The last value given to setSelectedData; the adapter itself never reads it.
     */
    public Serializable selectedData;
    public OnItemSelectedListener onItemSelectedListener;

    private final Context context;

    public SingleSelectAdapter(Context context) {
        this.context = context;
    }

    /** Marks the row carrying {@code data} (by equals) as the only checked one. */
    public void setSelectedData(Serializable data) {
        selectedData = data;
        for (SingleSelectedView.SelectItem item : dataList) {
            // Null matches only entries whose data is null. Every equal entry is checked, so two
            // entries with data "a" are both checked.
            item.checked = item.data == null ? data == null : item.data.equals(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Rebuilt on each call, so every getCount or getItem makes a full pass over dataList.
     */
    private List<SingleSelectedView.SelectItem> visibleItems() {
        List<SingleSelectedView.SelectItem> visible = new ArrayList<SingleSelectedView.SelectItem>();
        for (SingleSelectedView.SelectItem item : dataList) {
            if (item != null && item.visible) {
                visible.add(item);
            }
        }
        return visible;
    }

    @Override
    public int getCount() {
        return visibleItems().size();
    }

    @Override
    public SingleSelectedView.SelectItem getItem(int position) {
        // Counts visible items only: with A hidden and B visible, position 0 is B.
        return visibleItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any other view type is not reused; a fresh platform single-choice row is inflated
        // instead.
        CheckedTextView row = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
                : (CheckedTextView) LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        final SingleSelectedView.SelectItem item = getItem(position);
        row.setText(item.title);
        row.setChecked(item.checked);
        // A disabled row looks disabled, and the click handler checks enabled again before
        // selecting.
        row.setEnabled(item.enabled);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!item.enabled) {
                    return;
                }
                // All checks are updated before the listener hears. Tapping the row already
                // selected still notifies.
                setSelectedData(item.data);
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onSelected(item.data);
                }
            }
        });
        return row;
    }
}
