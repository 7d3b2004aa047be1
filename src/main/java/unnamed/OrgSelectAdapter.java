/*
 * Lists organisations for a single choice, one plain text row per org showing its name. The
 * adapter keeps the caller's list itself, not a copy, so changes to that list show after
 * notifyDataSetChanged. The row id is the org's id, so a click listener's id argument is the
 * chosen orgId.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** The organisations whose mail the user manages, a row each (its name), to pick one from. */
public class OrgSelectAdapter extends BaseAdapter {

    /** An organisation: its id, its name and its logo (may be null). */
    public static class OrgItem {
        public final long orgId;
        public final String orgName;
        public final String logo;

        public OrgItem(long orgId, String orgName, String logo) {
            this.orgId = orgId;
            this.orgName = orgName;
            this.logo = logo;
        }
    }

    private final Context context;
    private final List<OrgItem> items;

    public OrgSelectAdapter(Context context, List<OrgItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view draws no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).orgId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // simple_list_item_1 is a single TextView, so both a freshly inflated row and a recycled
        // convertView can be cast to TextView.
        TextView row = (TextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_1, parent, false));
        row.setText(items.get(position).orgName);
        return row;
    }
}
