package unnamed;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Heading row of the single chat ding list. The heading names the chat (title) and the group it
 * starts: dings still open, or dings marked as done.
 */
public final class TitleTaskHolder extends ChatTaskHolder {

    /** The heading item put in the list before each group. */
    public static final class TitleItem {
        public final CharSequence title;
        public final boolean marked;

        public TitleItem(CharSequence title, boolean marked) {
            this.title = title;
            this.marked = marked;
        }
    }

    private final Activity activity;
    private TextView titleView;

    public TitleTaskHolder(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View createView() {
        titleView = new TextView(activity);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                activity.getResources().getDisplayMetrics());
        titleView.setPadding(padding, padding, padding, padding / 2);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        return titleView;
    }

    @Override
    public void bindData(Object item) {
        if (!(item instanceof TitleItem)) {
            titleView.setText("");
            return;
        }
        TitleItem titleItem = (TitleItem) item;
        CharSequence title = titleItem.title == null ? "" : titleItem.title;
        String group = titleItem.marked ? "Done" : "To do";
        titleView.setText(title.length() > 0 ? title + " · " + group : group);
    }
}
