/*
 * Binds ActionItems to two-line list rows: the title, and the description when there is one. Each
 * item's enabled flag decides whether its row takes clicks. Its visible flag collapses the row
 * without removing it from the list.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The rows of an action sheet. A hidden item keeps its position (it is laid out with no height),
 * so the positions the sheet's click handler switches on stay those of the list.
 */
public class ActionItemAdapter extends BaseAdapter {
    private final Context context;
    private final List<ActionItem> items;

    public ActionItemAdapter(Context context, List<ActionItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public ActionItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // A disabled item's row still shows but is not clickable in the list.
        return getItem(position).enabled;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every property below is set again on each bind; a row reused from
        // a hidden item would otherwise stay hidden.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ActionItem item = getItem(position);
        TextView title = convertView.findViewById(android.R.id.text1);
        TextView description = convertView.findViewById(android.R.id.text2);
        title.setText(item.title);
        description.setText(item.description);
        // An empty or null description hides the second line, so the title stands alone.
        description.setVisibility(TextUtils.isEmpty(item.description) ? View.GONE : View.VISIBLE);
        convertView.setVisibility(item.visible ? View.VISIBLE : View.GONE);
        convertView.setEnabled(item.enabled);
        ViewGroup.LayoutParams lp = convertView.getLayoutParams();
        if (lp != null) {
            // A hidden row gets zero height but keeps its position. A shown row goes back to
            // wrapping its content, which undoes an earlier hide on a recycled view.
            lp.height = item.visible ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        }
        return convertView;
    }
}
