/*
 * Binds red packet rows to views built in code. Each row is a RowHolder kept as the view's tag, so
 * a recycled view is rebound without being rebuilt. getView chooses what to show from the mode and
 * the item's class. A RedPacketsObject in received mode shows sender, time, amount and a best-luck
 * mark, while any RedPacketsClusterObject shows greeting, time, amount and a count over size.
 * Anything else clears the row.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.redpackets.models.RedPacketsClusterObject;
import com.alibaba.android.dingtalk.redpackets.models.RedPacketsObject;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

import java.util.List;

/**
 * The rows of "my red packets": in mode 1 the packets received (who sent it, when, how much), in
 * mode 0 the packets sent (the greeting, when, how much and how many were picked). The adapter
 * shows the caller's list itself, so rows added to it appear after notifyDataSetChanged.
 */
public class PacketListAdapter<T> extends BaseAdapter {

    public static final int MODE_SENT = 0;
    public static final int MODE_RECEIVED = 1;

    private final Context context;
    private final List<T> items;
    private final int mode;

    public PacketListAdapter(Context context, List<T> items, int mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null, which getView treats like an unknown item and draws as
        // an empty row.
        return position < 0 || position >= getCount() ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an id does not stay with a packet when the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        if (convertView == null) {
            holder = new RowHolder(context);
            convertView = holder.root;
            convertView.setTag(holder);
        } else {
            // A recycled view already carries the RowHolder set as its tag in the branch above, so
            // its text views are reached without lookups.
            holder = (RowHolder) convertView.getTag();
        }
        Object item = getItem(position);
        // A RedPacketsObject is shown only in received mode. A cluster object is shown in either
        // mode, since the next branch does not check the mode.
        if (mode == MODE_RECEIVED && item instanceof RedPacketsObject) {
            RedPacketsObject packet = (RedPacketsObject) item;
            holder.title.setText(senderName(packet.sender));
            holder.time.setText(formatTime(packet.createTime));
            holder.amount.setText(formatAmount(packet.amount));
            holder.status.setText(packet.isLuck ? context.getString(R.string.redpackets_best_luck) : "");
        } else if (item instanceof RedPacketsClusterObject) {
            RedPacketsClusterObject cluster = (RedPacketsClusterObject) item;
            holder.title.setText(TextUtils.isEmpty(cluster.congratulations) ? "" : cluster.congratulations);
            holder.time.setText(formatTime(cluster.createTime));
            holder.amount.setText(formatAmount(cluster.amount));
            // Count comes first, then size: a count of 3 and a size of 10 show "3/10".
            holder.status.setText(cluster.count + "/" + cluster.size);
        } else {
            // Every field is cleared so a recycled row keeps no text from the packet it showed
            // before.
            holder.title.setText("");
            holder.time.setText("");
            holder.amount.setText("");
            holder.status.setText("");
        }
        return convertView;
    }

    private static String senderName(long uid) {
        UserProfileObject profile = ContactInterface.getInstance().getUserProfileFromCache(uid);
        // A sender missing from the profile cache is shown by uid, so uid 12345 shows as "12345";
        // no profile is fetched here.
        return profile == null ? String.valueOf(uid) : ContactInterface.getInstance().getDisplayName(profile);
    }

    private String formatTime(long time) {
        // Times of 0 or less show nothing; other values are epoch milliseconds formatted to the
        // minute.
        return time <= 0 ? "" : DateFormat.format("yyyy-MM-dd HH:mm", time).toString();
    }

    /** "5.5" shows as "5.50"; text that is no number is shown as it is. */
    private static String formatAmount(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return "";
        }
        try {
            // String.format uses the default locale, so the decimal separator can be a comma. "12"
            // shows as "12.00", while "abc" throws and is returned unchanged.
            return String.format("%.2f", Double.valueOf(amount));
        } catch (NumberFormatException e) {
            return amount;
        }
    }

    /** A row: title and time on the left, amount and state on the right. */
    private static final class RowHolder {
        final LinearLayout root;
        final TextView title;
        final TextView time;
        final TextView amount;
        final TextView status;

        RowHolder(Context context) {
            // 12dp in pixels: a density of 2.0 gives 24 px of padding on every side.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setPadding(pad, pad, pad, pad);
            LinearLayout left = new LinearLayout(context);
            left.setOrientation(LinearLayout.VERTICAL);
            LinearLayout right = new LinearLayout(context);
            right.setOrientation(LinearLayout.VERTICAL);
            right.setGravity(Gravity.END);
            title = new TextView(context);
            title.setTextSize(16);
            title.setSingleLine(true);
            time = new TextView(context);
            time.setTextSize(12);
            amount = new TextView(context);
            amount.setTextSize(16);
            status = new TextView(context);
            status.setTextSize(12);
            left.addView(title);
            left.addView(time);
            right.addView(amount);
            right.addView(status);
            // The left column has width 0 and weight 1, so it fills whatever the right column,
            // sized to its content, leaves over; the title stays on one line.
            root.addView(left, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            root.addView(right, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
