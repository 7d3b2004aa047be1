package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** Rows of an overflow ("more") popup menu of the calendar detail screens: one text per item. */
public class MoreMenuAdapter extends BaseAdapter {

    /** One menu entry: the id the screen switches on and the (possibly styled) text shown. */
    public static class MenuItem2 {
        public final int id;
        public final CharSequence title;

        public MenuItem2(int id, CharSequence title) {
            this.id = id;
            this.title = title;
        }
    }

    private final Context context;
    private final List<MenuItem2> items;

    public MoreMenuAdapter(Context context, List<MenuItem2> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public MenuItem2 getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView
                : (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        row.setText(getItem(position).title);
        return row;
    }
}
