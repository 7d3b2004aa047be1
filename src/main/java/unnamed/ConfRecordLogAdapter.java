/*
 * Keeps an ordered, in-memory list of immutable Record lines and shows each as a time plus text
 * row. Every change, whether adding a line or replacing the whole list, notifies the ListView at
 * once. getRecords and setRecords let a caller save the log and restore it later, for example
 * across a screen rebuild.
 */
package unnamed;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The log of a phone (PSTN) conference's running page: one line per event (created, calling,
 * joined, muted, kicked out...), with its time; a line with time 0 is a prompt tied to no moment
 * and shows no time.
 */
public class ConfRecordLogAdapter extends BaseAdapter {

    /** One log line. */
    public static final class Record {
        public final long time;
        public final String text;
        public final int type;

        public Record(long time, String text, int type) {
            this.time = time;
            this.text = text;
            this.type = type;
        }
    }

    private final Activity activity;
    private final List<Record> records = new ArrayList<Record>();

    public ConfRecordLogAdapter(Activity activity) {
        this.activity = activity;
    }

    public void addRecord(long time, String text, int type) {
        records.add(new Record(time, text, type));
        notifyDataSetChanged();
    }

    public void addPrompt(String text, long time, int type) {
        // Does the same as addRecord, but takes the text before the time.
        addRecord(time, text, type);
    }

    public List<Record> getRecords() {
        // Returns a copy, so a saved list does not change when lines are added later. Records are
        // immutable, so copying the list is enough.
        return new ArrayList<Record>(records);
    }

    public void setRecords(List<Record> saved) {
        // Replaces the whole log. A null list leaves the log empty. The caller's list is copied in
        // with addAll, not kept.
        records.clear();
        if (saved != null) {
            records.addAll(saved);
        }
        notifyDataSetChanged();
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
        // Ids are positions, so they are not stable when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.layout_conf_running_log_item, parent, false);
        Record record = records.get(position);
        TextView timeText = (TextView) view.findViewById(R.id.conf_log_time);
        TextView contentText = (TextView) view.findViewById(R.id.conf_log_text);
        // The time is epoch milliseconds, shown as hours:minutes. A time of 0 or below writes an
        // empty string, which also clears the time a recycled row showed before.
        timeText.setText(record.time > 0 ? DateFormat.format("HH:mm", new Date(record.time)) : "");
        contentText.setText(record.text);
        return view;
    }
}
