/*
 * Builds and fills the rows of the notification lists and opens a ding's detail page. newRow makes
 * a vertical layout of three text views and stores them in a Holder as the row's tag. bind must
 * only be given a row made by newRow, because it reads that tag back. openDing navigates to the
 * detail address and puts the ding id into the intent as a string extra.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.doraemon.navigator.IntentRewriter;

/**
 * Row views shared by the two notification center lists: sender, text and time; a tap opens the
 * ding's detail page through the ding detail URL.
 */
final class NotifyItemRows {

    static final String URL_DING_DETAIL = "https://qr.app.example/ding/detail";
    static final String KEY_DING_ID = "ding_id";

    private NotifyItemRows() {
    }

    static final class Holder {
        TextView nameView;
        TextView contentView;
        TextView timeView;
    }

    static View newRow(Activity activity) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // 12dp is converted to pixels for this screen; the top and bottom get half of it.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                activity.getResources().getDisplayMetrics());
        root.setPadding(padding, padding / 2, padding, padding / 2);
        Holder holder = new Holder();
        holder.nameView = new TextView(activity);
        holder.contentView = new TextView(activity);
        holder.contentView.setMaxLines(2);
        holder.contentView.setEllipsize(TextUtils.TruncateAt.END);
        holder.timeView = new TextView(activity);
        root.addView(holder.nameView);
        root.addView(holder.contentView);
        root.addView(holder.timeView);
        root.setTag(holder);
        return root;
    }

    static void bind(View row, String name, long senderUid, String content, long time) {
        Holder holder = (Holder) row.getTag();
        // An empty name falls back to the sender's uid, so uid 42 shows as "42".
        holder.nameView.setText(!TextUtils.isEmpty(name) ? name : String.valueOf(senderUid));
        holder.contentView.setText(content == null ? "" : content);
        // A time of 0 or less shows nothing rather than a span counted from the epoch.
        holder.timeView.setText(time > 0 ? DateUtils.getRelativeTimeSpanString(time) : "");
    }

    static void openDing(Activity activity, final long dingId) {
        // With no activity, or an id of 0 or less, there is nothing to open.
        if (activity == null || dingId <= 0) {
            return;
        }
        CallbackProxy.from(activity).to(URL_DING_DETAIL, new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                Bundle extras = new Bundle();
                extras.putString(KEY_DING_ID, String.valueOf(dingId));
                intent.putExtras(extras);
                return intent;
            }
        });
    }
}
