/*
 * Keeps its own list of items. setItems copies the given items into that list rather than keeping
 * the caller's list, and getItem returns null for positions outside it.
 */
package unnamed;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of items; subclasses make the views.
 */
public abstract class BaseItemAdapter<T> extends BaseAdapter {

    protected final Context context;

    private final List<T> items = new ArrayList<>();

    public BaseItemAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the adapter's live list. Edits made through it reach the view only after
     * notifyDataSetChanged.
     */
    public List<T> getItems() {
        return items;
    }

    /** Shows the items, replacing the ones shown. */
    public void setItems(List<T> newItems) {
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
    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it does not stay with an item when items move.
        return position;
    }
}
