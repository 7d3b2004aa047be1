/*
 * Adapter over the public records list. The page fills the list and calls notifyDataSetChanged
 * itself; only updateRecord drops a row and notifies on its own. Each row reports button taps
 * through listener: action 1 for the more button and 2 for the data button, which shows only when
 * viewDataEnabled is set.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.android.dingtalk.livebase.model.LiveInfoObject;
import com.taobao.taolive.sdk.utils.DingTalkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a conversation's replays: title, anchor and length, whether the user watched it, a
 * "more" button (action 1: the action sheet) and, where data viewing is on, a data button (action
 * 2: the replay's statistics).
 */
public class ReplayListAdapter extends BaseAdapter {

    /** What a row's buttons ask the page for. */
    public interface Listener {
        void onAction(int action, LiveInfoObject object);
    }

    private final Context context;
    private final boolean viewDataEnabled;
    public final List<LiveInfoObject> records = new ArrayList<>();
    public Listener listener;

    public ReplayListAdapter(Context context, boolean viewDataEnabled) {
        this.context = context;
        this.viewDataEnabled = viewDataEnabled;
    }

    /** A replay changed on the server (it was deleted): its row leaves the list. */
    public void updateRecord(LiveInfoObject object) {
        if (object == null) {
            return;
        }
        for (int i = 0; i < records.size(); i++) {
            LiveInfoObject r = records.get(i);
            // A row matches when both anchorId and liveUuid are equal. Only the first match is
            // removed, so a duplicate stays.
            if (r != null && r.anchorId == object.anchorId && TextUtils.equals(r.liveUuid, object.liveUuid)) {
                // Removing inside the loop is fine because the method returns right after.
                records.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when a row is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated once and then reused. Every field below is set again on each bind,
            // so a recycled row shows none of its old record.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_replay, parent, false);
        }
        final LiveInfoObject record = records.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(record.title);
        ((TextView) convertView.findViewById(R.id.tv_info)).setText(StringUtils.join(record.nick, "  ",
                DingTalkUtils.parseAppointmentTime(record.duration)));
        convertView.findViewById(R.id.tv_watched).setVisibility(record.hasWatched ? View.VISIBLE : View.GONE);
        // The lambda captures this row's record, and listener is read at click time, so a listener
        // set after binding still receives the tap.
        convertView.findViewById(R.id.btn_more).setOnClickListener(v -> {
            if (listener != null) {
                listener.onAction(1, record);
            }
        });
        View data = convertView.findViewById(R.id.btn_data);
        data.setVisibility(viewDataEnabled ? View.VISIBLE : View.GONE);
        data.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAction(2, record);
            }
        });
        return convertView;
    }
}
