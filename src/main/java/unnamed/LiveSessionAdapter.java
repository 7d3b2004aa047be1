/*
 * Backs a list with rows from the platform's two-line item layout: text1 shows the group title and
 * text2 the live's title. The adapter keeps its own list of rows, replaced as a whole by setData,
 * and a row's id is its position.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the live group list: the group's title, and under it the title of the live stream going
 * on in that group.
 */
public class LiveSessionAdapter extends BaseAdapter {
    private final Context context;
    private final List<LiveSessionObject> data = new ArrayList<>();

    public LiveSessionAdapter(Context context) {
        this.context = context;
    }

    /** Replaces the rows; null clears the list. */
    public void setData(List<LiveSessionObject> sessions) {
        // The sessions are copied into the adapter's own list, so later changes to the caller's
        // list do not show until setData is called again.
        data.clear();
        if (sessions != null) {
            data.addAll(sessions);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public LiveSessionObject getItem(int position) {
        // A position out of range gives null rather than throwing, and getView then shows a blank
        // row.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        LiveSessionObject session = getItem(position);
        TextView titleView = (TextView) view.findViewById(android.R.id.text1);
        TextView liveView = (TextView) view.findViewById(android.R.id.text2);
        titleView.setText(session != null ? session.title : null);
        String liveTitle = session != null && session.livePlayObject != null ? session.livePlayObject.title : null;
        liveView.setText(liveTitle);
        // GONE rather than INVISIBLE, so a row with no live title collapses to its title line.
        liveView.setVisibility(TextUtils.isEmpty(liveTitle) ? View.GONE : View.VISIBLE);
        return view;
    }
}
