/*
 * A base adapter that copies the given list into its own items and leaves binding to subclasses.
 * getView reuses a recycled row when its tag is a ChoiceData; otherwise it inflates layoutId and
 * attaches a new holder. It then records the position and calls bindView. Out-of-range lookups
 * give null, and item ids are plain positions.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List or grid adapter over a list of items, each row inflated from one layout and bound through
 * a ChoiceData holder kept as the row's tag.
 */
public abstract class BaseChoiceAdapter extends BaseAdapter {

    protected final Context context;

    protected final int layoutId;

    protected final List<Object> items = new ArrayList<Object>();

    public BaseChoiceAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    protected abstract void bindView(ChoiceData holder, Object item);

    /**
     * Copies the elements, so later changes to the caller's list are not seen; a null list just
     * clears the items.
     */
    public void setItems(List<?> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public Object getItemAt(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * Returns the live internal list; changing it directly skips notifyDataSetChanged.
     */
    public List<Object> getItems() {
        return items;
    }

    /** Drops the items (the page is closing). */
    public void release() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ChoiceData holder;
        // The instanceof check also covers recycled rows whose tag was set to something else.
        if (row == null || !(row.getTag() instanceof ChoiceData)) {
            // Passing the parent with attachToRoot false applies its layout params, while the
            // AdapterView attaches the row itself.
            row = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new ChoiceData(row);
            row.setTag(holder);
        } else {
            holder = (ChoiceData) row.getTag();
        }
        // Updated on every bind, because a recycled holder still carries the position of the row
        // it showed before.
        holder.position = position;
        bindView(holder, items.get(position));
        return row;
    }
}
