package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of an attendance list of one day (AttendanceListFragment): a member with the day's
 * attendance state, or a sub-department with the number of its members in the shown state. The
 * list is the fragment's own, read on every call.
 */
public final class AttendanceListAdapter extends BaseAdapter {

    private final Context context;
    private final List<OrgNodeModel> items;

    public AttendanceListAdapter(Context context, List<OrgNodeModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public OrgNodeModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.oa_item_attendance_node, parent, false);
        }
        OrgNodeModel node = getItem(position);
        ((TextView) row.findViewById(R.id.tv_name)).setText(node.name);
        ((TextView) row.findViewById(R.id.tv_status)).setText(
                node.isDept() ? String.valueOf(node.count) : node.statusText);
        return row;
    }
}
