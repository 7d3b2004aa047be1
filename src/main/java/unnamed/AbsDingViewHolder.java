package unnamed;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.ding.base.objects.ObjectDing;
import com.alibaba.android.ding.base.objects.ObjectDingContent;

/**
 * One row of a ding list. The row is the given layout with a content line, a line with the
 * sender and the send time, and a status line; subclasses fill the status (unconfirmed, sent by
 * me, ...). In choose mode a tick mark shows whether the ding is selected.
 */
public abstract class AbsDingViewHolder {

    /** Key of the sender's UserProfileObject in ObjectDing's local extras (set by the lists). */
    public static final int EXTRA_SENDER_PROFILE = 19841212;

    protected final Activity activity;
    public final View itemView;
    protected TextView chooseView;
    protected TextView contentView;
    protected TextView infoView;
    protected TextView statusView;
    protected ObjectDing ding;

    protected AbsDingViewHolder(Activity activity, int layoutRes) {
        this.activity = activity;
        View root = layoutRes != 0 ? LayoutInflater.from(activity).inflate(layoutRes, null, false) : null;
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                activity.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        chooseView = new TextView(activity);
        chooseView.setVisibility(View.GONE);
        chooseView.setPadding(0, 0, padding, 0);
        row.addView(chooseView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        contentView = new TextView(activity);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        contentView.setMaxLines(3);
        infoView = new TextView(activity);
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        statusView = new TextView(activity);
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        texts.addView(contentView);
        texts.addView(infoView);
        texts.addView(statusView);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        if (root instanceof ViewGroup) {
            ((ViewGroup) root).addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            itemView = root;
        } else {
            itemView = row;
        }
        itemView.setTag(this);
    }

    /** Fills the row for a ding at a list position. */
    public void bind(ObjectDing ding, int position, boolean chooseMode, boolean selected) {
        this.ding = ding;
        contentView.setText(getContentText(ding));
        contentView.setTypeface(null, ding.isUnread() && ding.isUnreadShown() ? Typeface.BOLD : Typeface.NORMAL);
        StringBuilder info = new StringBuilder();
        String sender = getSenderName(ding);
        if (sender != null) {
            info.append(sender).append("  ");
        }
        long time = ding.getSendAt() > 0 ? ding.getSendAt() : ding.getCreateTime();
        if (time > 0) {
            info.append(DateFormatUtils.formatDateTime(time));
        }
        infoView.setText(info.toString());
        String status = getStatusText(ding);
        statusView.setText(status);
        statusView.setVisibility(status == null || status.isEmpty() ? View.GONE : View.VISIBLE);
        chooseView.setVisibility(chooseMode ? View.VISIBLE : View.GONE);
        chooseView.setText(selected ? "\u2611" : "\u2610");
    }

    /** The status line of the row; null for none. */
    protected abstract String getStatusText(ObjectDing ding);

    public static String getContentText(ObjectDing ding) {
        ObjectDingContent content = ding.getDingContent();
        if (content instanceof ObjectDingContent.ContentText) {
            String text = ((ObjectDingContent.ContentText) content).getTextContent();
            if (text != null) {
                return text;
            }
        }
        return "";
    }

    static String getSenderName(ObjectDing ding) {
        Object profile = ding.getLocalExtra(EXTRA_SENDER_PROFILE);
        if (profile instanceof UserProfileObject) {
            return ((UserProfileObject) profile).nick;
        }
        return null;
    }

    /** The confirm state text the server sent for a code, or the fallback. */
    static String confirmText(String code, String fallback) {
        String text = ConfirmStatusCache.getStatusText(code);
        return text != null ? text : fallback;
    }
}
