package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** Rows of unread dings; a tap opens the ding. */
public class UnreadDingAdapter extends BaseAdapter {

    public final List<UnreadDingItem> dataList = new ArrayList<UnreadDingItem>();
    private final Activity activity;

    public UnreadDingAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public UnreadDingItem getItem(int position) {
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        UnreadDingItem item = getItem(position);
        return item == null ? position : item.dingId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : NotifyItemRows.newRow(activity);
        final UnreadDingItem item = getItem(position);
        if (item != null) {
            NotifyItemRows.bind(row, item.senderName, item.senderUid, item.content, item.time);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotifyItemRows.openDing(activity, item.dingId);
                }
            });
        }
        return row;
    }
}
