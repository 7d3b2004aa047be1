/*
 * Backs a list of the picks of one red packet. getView reuses a row that Holder builds in code and
 * fills it from the flow at that position. It looks up the receiver's profile through
 * ContactInterface to get the name and avatar. The flow list and packet type are fixed at
 * construction, and the adapter never changes its data or notifies observers. The conversation is
 * only held for callers through getConversation.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.redpackets.models.RedPacketsFlowObject;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.wukong.im.Conversation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of a group red packet's detail: who picked (avatar and name from the cached profile),
 * when, how much, the "luckiest" mark of a random packet (type 0) and the picker's message.
 */
public class RedPacketsFlowAdapter extends BaseAdapter {
    /**
     * Only a packet of this type shows the luck mark. Any other type hides it, even on a flow
     * whose isLuck is true.
     */
    private static final int TYPE_RANDOM = 0;

    private final Activity activity;
    private final Conversation conversation;
    /**
     * May be null, in which case getCount reports 0 so the list asks for no rows.
     */
    private final List<RedPacketsFlowObject> flows;
    private final int type;

    public RedPacketsFlowAdapter(Activity activity, Conversation conversation, List<RedPacketsFlowObject> flows, int type) {
        this.activity = activity;
        this.conversation = conversation;
        this.flows = flows;
        this.type = type;
    }

    public Conversation getConversation() {
        return conversation;
    }

    @Override
    public int getCount() {
        return flows == null ? 0 : flows.size();
    }

    @Override
    public RedPacketsFlowObject getItem(int position) {
        // There is no bounds or null check here. Callers rely on position being below getCount.
        return flows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row carries its Holder in its tag, so the views are built once per row and
        // only refilled on later calls.
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = holder.build(activity);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        RedPacketsFlowObject flow = getItem(position);
        // A missing profile, or one with an empty nick, falls back to the receiver id as the name.
        // For example, receiver 1234 is shown as "1234" and gets an avatar without a media id.
        UserProfileObject profile = ContactInterface.getInstance().getUserProfile(flow.receiver);
        String name = profile != null && !TextUtils.isEmpty(profile.nick) ? profile.nick : String.valueOf(flow.receiver);
        holder.avatar.showAvatar(name, profile != null ? profile.avatarMediaId : null);
        holder.name.setText(name);
        // A new formatter is made per row. createTime is read as epoch milliseconds and shown as
        // month-day hour:minute in the default locale.
        holder.time.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(flow.createTime)));
        holder.amount.setText(flow.amount);
        // Visibility is set on every bind because a recycled row may still show the mark from an
        // earlier flow.
        holder.luck.setVisibility(type == TYPE_RANDOM && flow.isLuck ? View.VISIBLE : View.GONE);
        // An empty message hides the view so the row takes no space for it. The else branch must
        // make it visible again, because the recycled row may have hidden it.
        if (TextUtils.isEmpty(flow.leaveMessage)) {
            holder.message.setVisibility(View.GONE);
        } else {
            holder.message.setVisibility(View.VISIBLE);
            holder.message.setText(flow.leaveMessage);
        }
        return convertView;
    }

    private static final class Holder {
        AvatarImageView avatar;
        TextView name;
        TextView time;
        TextView amount;
        TextView luck;
        TextView message;

        View build(Activity activity) {
            // Sizes are given in dp and converted to pixels. At density 2.0, the 12 dp padding
            // becomes 24 px and the 40 dp avatar becomes 80 px.
            float density = activity.getResources().getDisplayMetrics().density;
            int padding = (int) (12 * density);
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);

            avatar = new AvatarImageView(activity);
            int size = (int) (40 * density);
            row.addView(avatar, new LinearLayout.LayoutParams(size, size));

            LinearLayout middle = new LinearLayout(activity);
            middle.setOrientation(LinearLayout.VERTICAL);
            middle.setPadding(padding, 0, padding, 0);
            name = new TextView(activity);
            time = new TextView(activity);
            message = new TextView(activity);
            middle.addView(name);
            middle.addView(time);
            middle.addView(message);
            // Zero width with weight 1 lets the middle column take all the width left between the
            // avatar and the right column.
            row.addView(middle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            LinearLayout right = new LinearLayout(activity);
            right.setOrientation(LinearLayout.VERTICAL);
            right.setGravity(Gravity.END);
            amount = new TextView(activity);
            luck = new TextView(activity);
            // The luck text never changes, so it is set once when the row is built, and binding
            // only toggles its visibility.
            luck.setText(R.string.redpackets_best_luck);
            right.addView(amount);
            right.addView(luck);
            row.addView(right);
            return row;
        }
    }
}
