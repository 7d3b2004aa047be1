package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.ding.base.objects.ObjectDing;
import com.alibaba.android.ding.base.objects.ObjectDingContent;

/**
 * Ding row of the single chat ding list: the ding's text and when it was sent, and whether it is
 * done.
 */
public final class DingTaskHolder extends ChatTaskHolder {

    private final Activity activity;
    private final ListView listView;
    private final CharSequence title;
    private TextView contentView;
    private TextView infoView;
    private ObjectDing ding;

    public DingTaskHolder(Activity activity, ListView listView, CharSequence title) {
        this.activity = activity;
        this.listView = listView;
        this.title = title;
    }

    @Override
    public View createView() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                activity.getResources().getDisplayMetrics());
        root.setPadding(padding, padding / 2, padding, padding / 2);
        contentView = new TextView(activity);
        contentView.setMaxLines(3);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        infoView = new TextView(activity);
        root.addView(contentView);
        root.addView(infoView);
        return root;
    }

    @Override
    public void bindData(Object item) {
        ding = item instanceof ObjectDing ? (ObjectDing) item : null;
        if (ding == null) {
            contentView.setText("");
            infoView.setText("");
            return;
        }
        ObjectDingContent content = ding.getDingContent();
        String text = "";
        if (content instanceof ObjectDingContent.ContentText) {
            text = ((ObjectDingContent.ContentText) content).getTextContent();
        } else if (content instanceof ObjectDingContent.ContentAudio) {
            text = "[Voice] " + (((ObjectDingContent.ContentAudio) content).getDuration() / 1000) + "\"";
        }
        contentView.setText(text == null ? "" : text);
        long time = ding.getSendAt() > 0 ? ding.getSendAt() : ding.P();
        CharSequence when = time > 0 ? DateFormat.format("yyyy-MM-dd HH:mm", time) : "";
        infoView.setText(DingTaskUtil.isMarked(ding) ? when + "  Done" : when);
    }
}
