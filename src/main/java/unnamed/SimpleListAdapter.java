package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a list of items, one row layout for all: each row's views are held in a
 * {@link ViewHolder} that {@link #convert} fills from the item.
 */
public abstract class SimpleListAdapter extends BaseAdapter {
    protected final Context context;
    protected final List<?> items;
    private final int layoutId;

    public SimpleListAdapter(Context context, List<?> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    /** Fills the row's views from the item. */
    public abstract void convert(ViewHolder holder, Object item);

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null || position < 0 || position >= items.size() ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId, position);
        convert(holder, getItem(position));
        return holder.rootView;
    }
}
