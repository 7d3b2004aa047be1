/*
 * Feeds a RecyclerView with meeting-minutes rows, each a vertical pair of text views built in
 * code: the ding's text and a time line. When headerDing is set, it takes position 0 as view type
 * 0 and every task in items moves down one place. Without it, every position is a task of type 1.
 * The header text scrolls inside its row, and its touch listener reports through
 * TouchInterceptListener whether the parent should stop intercepting during a gesture. Callers set
 * items and headerDing directly and must notify the adapter themselves.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.ding.base.objects.ObjectDing;
import com.alibaba.android.ding.base.objects.ObjectDingContent;

import java.util.ArrayList;
import java.util.List;

/**
 * The meeting minutes list: the meeting (header row, when set) and its tasks, each with its text
 * and send time and whether it is done. Rows that scroll their own text ask the list not to take
 * the touch through {@link TouchInterceptListener}.
 */
public class MeetingMinutesAdapter extends RecyclerView.Adapter<MeetingMinutesAdapter.Holder> {

    public interface TouchInterceptListener {
        void onDisallowIntercept(boolean enable);
    }

    public final List<ObjectDing> items = new ArrayList<ObjectDing>();
    public ObjectDing headerDing;
    private final TouchInterceptListener touchListener;

    public MeetingMinutesAdapter(TouchInterceptListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public int getItemCount() {
        // The count includes the header row; for example, 3 tasks with a header give 4.
        return items.size() + (headerDing != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return headerDing != null && position == 0 ? 0 : 1;
    }

    /**
     * Maps an adapter position to its ding. With a header, position 2 is items.get(1); without
     * one, it is items.get(2).
     */
    ObjectDing itemAt(int position) {
        if (headerDing != null) {
            return position == 0 ? headerDing : items.get(position - 1);
        }
        return items.get(position);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout root = new LinearLayout(parent.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                parent.getResources().getDisplayMetrics());
        root.setPadding(padding, padding / 2, padding, padding / 2);
        TextView content = new TextView(parent.getContext());
        TextView info = new TextView(parent.getContext());
        if (viewType == 0) {
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            // Six lines plus ScrollingMovementMethod let a long meeting text scroll inside the row
            // instead of making the row taller.
            content.setMaxLines(6);
            content.setVerticalScrollBarEnabled(true);
            content.setMovementMethod(ScrollingMovementMethod.getInstance());
            content.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (touchListener != null) {
                        int action = event.getActionMasked();
                        // True for every event of a gesture except its end (UP or CANCEL). The
                        // parent stays off the touch while the text is dragged and gets it back
                        // once the finger lifts.
                        touchListener.onDisallowIntercept(action != MotionEvent.ACTION_UP
                                && action != MotionEvent.ACTION_CANCEL);
                    }
                    // Returning false leaves the event to the TextView, whose movement method does
                    // the scrolling.
                    return false;
                }
            });
        }
        root.addView(content);
        root.addView(info);
        return new Holder(root, content, info);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ObjectDing ding = itemAt(position);
        String text = null;
        ObjectDingContent content = ding.getDingContent();
        if (content instanceof ObjectDingContent.ContentText) {
            text = ((ObjectDingContent.ContentText) content).getTextContent();
        }
        holder.contentView.setText(TextUtils.isEmpty(text) ? "" : text);
        long time = ding.getSendAt();
        // A send time of 0 or less shows no time.
        CharSequence when = time > 0 ? DateFormat.format("yyyy-MM-dd HH:mm", time) : "";
        // The header row never gets the done mark; only task rows ask DingTaskUtil.
        boolean done = position != 0 || headerDing == null ? DingTaskUtil.isTaskDone(ding) : false;
        // A done task shows its time, then two spaces and "Done".
        holder.infoView.setText(done ? when + "  Done" : when);
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView contentView;
        final TextView infoView;

        Holder(View itemView, TextView contentView, TextView infoView) {
            super(itemView);
            this.contentView = contentView;
            this.infoView = infoView;
        }
    }
}
