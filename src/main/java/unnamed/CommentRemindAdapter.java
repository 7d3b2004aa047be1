package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** Rows of unread comments; a tap opens the ding the comment belongs to. */
public class CommentRemindAdapter extends BaseAdapter {

    public final List<CommentRemindItem> dataList = new ArrayList<CommentRemindItem>();
    private final Activity activity;

    public CommentRemindAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public CommentRemindItem getItem(int position) {
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        CommentRemindItem item = getItem(position);
        return item == null ? position : item.commentId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : NotifyItemRows.newRow(activity);
        final CommentRemindItem item = getItem(position);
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
