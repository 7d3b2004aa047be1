/*
 * List adapter over the public viewers list, one nickname per row. The watch-time line shows only
 * when the adapter was made for stat 1. Callers fill the list directly, and changes appear only
 * after notifyDataSetChanged.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.android.dingtalk.livebase.model.LiveViewerObject;

import java.util.ArrayList;
import java.util.List;

/** Rows of a live's viewers (stat 1) or of the members who did not watch (stat 2): the nick. */
public class ViewersAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Fixed at construction. Only the value 1 shows the line; any other value hides it.
     */
    private final int viewerStat;
    public final List<LiveViewerObject> viewers = new ArrayList<>();

    public ViewersAdapter(Context context, int viewerStat) {
        this.context = context;
        this.viewerStat = viewerStat;
    }

    @Override
    public int getCount() {
        return viewers.size();
    }

    @Override
    public Object getItem(int position) {
        return viewers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are rebound in full. Because the line's visibility is set on every call,
        // no row keeps a stale state.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_watch_list, parent, false);
        }
        LiveViewerObject viewer = viewers.get(position);
        ((TextView) convertView.findViewById(R.id.tv_nickname)).setText(viewer.nick);
        // the watch-time line belongs to viewers only
        convertView.findViewById(R.id.line).setVisibility(viewerStat == 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
