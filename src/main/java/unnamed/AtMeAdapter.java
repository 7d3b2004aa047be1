/*
 * Rows of the "@me" list, built in code rather than inflated, are held in an AtMeItem per recycled
 * view. The adapter keeps its own copy of the messages, and bind() fills a row from one message.
 * Three fields shared with callers decide what a row shows: readMessageIds hides the unread dot,
 * historyMsgId shows the gray rule, and itemMap lets a caller find the row last bound to a message
 * id so it can redraw it with updateItem().
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rows of the "@me" list: sender avatar and name, time, the message text and the chat it came
 * from. Unread mentions carry a dot until opened; the row of historyMsgId starts the part of the
 * list already read before, under a gray rule.
 */
public class AtMeAdapter extends BaseAdapter {

    /** ids of messages opened from this list while it is shown */
    public final Set<Long> readMessageIds = new HashSet<>();
    /** the row last bound to each message id */
    public final Map<Long, AtMeItem> itemMap = new HashMap<>();
    /** id of the first message that was already read when the list loaded, 0 if none */
    public long historyMsgId;

    private final Activity activity;
    private final List<Message> messages = new ArrayList<>();

    public AtMeAdapter(Activity activity) {
        this.activity = activity;
    }

    /** Shows a copy of the given messages. */
    public void setMessages(List<Message> list) {
        // The old list is dropped first, so a null argument leaves the adapter empty.
        messages.clear();
        if (list != null) {
            messages.addAll(list);
        }
    }

    public void appendMessages(List<Message> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        messages.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The message no longer counts as an unread mention: it is kept in readMessageIds, and taken
     * off the list when it is no longer a mention the user can open (recalled or gone).
     */
    public void removeMessage(long messageId) {
        // The id is recorded before the search, so the dot stays hidden even when the message
        // stays in the list.
        readMessageIds.add(messageId);
        // The loop walks backwards so that removing an entry does not shift the ones still to be
        // checked; every copy with this id and a recall status of 1 is removed.
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message message = messages.get(i);
            if (message != null && message.messageId() == messageId && message.recallStatus() == 1) {
                messages.remove(i);
            }
        }
    }

    /** Redraws one row in place. */
    public void updateItem(AtMeItem item, Message message, int position) {
        if (item == null || message == null) {
            return;
        }
        // position is not used; the row is refilled from the message alone.
        bind(item, message);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position gives null, so getView binds nothing and getItemId falls back
        // to the position.
        return position >= 0 && position < messages.size() ? messages.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        Message message = (Message) getItem(position);
        return message != null ? message.messageId() : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AtMeItem item;
        // A recycled view is reused only if its tag is an AtMeItem; any other view is replaced by
        // a fresh row.
        if (convertView == null || !(convertView.getTag() instanceof AtMeItem)) {
            item = createItem();
            convertView = item.root;
            convertView.setTag(item);
        } else {
            item = (AtMeItem) convertView.getTag();
        }
        Message message = (Message) getItem(position);
        if (message != null) {
            // A recycled row is re-registered under its new message id, but the entry for its
            // previous message is not removed. Compare item.messageId with the id before redrawing
            // a row found here.
            itemMap.put(message.messageId(), item);
            bind(item, message);
        }
        return convertView;
    }

    private void bind(AtMeItem item, Message message) {
        item.messageId = message.messageId();
        // Since 0 means no history point, a message id of 0 never shows the rule.
        item.historyLabel.setVisibility(historyMsgId != 0 && historyMsgId == message.messageId() ? View.VISIBLE : View.GONE);
        String senderName = null;
        String avatar = null;
        // Only the cached profile is read, so binding never waits. Without it the sender's numeric
        // id is shown, e.g. sender 1234 reads "1234", with no avatar media.
        UserProfileObject profile = ContactInterface.getInterfaceImpl().getUserProfileFromCache(message.senderId());
        if (profile != null) {
            // A non-empty alias wins over the nick.
            senderName = !TextUtils.isEmpty(profile.alias) ? profile.alias : profile.nick;
            avatar = profile.avatarMediaId;
        }
        if (TextUtils.isEmpty(senderName)) {
            senderName = String.valueOf(message.senderId());
        }
        item.sender.setText(senderName);
        item.avatar.setAvatar(senderName, avatar);
        // The time is relative to now, at minute resolution, and only changes when the row is
        // bound again.
        item.time.setText(DateUtils.getRelativeTimeSpanString(message.createdAt(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));
        MessageContent content = message.messageContent();
        // Only text messages show content; any other kind sets null, which clears text left by the
        // row's last message.
        CharSequence text = content instanceof MessageContent.TextContent ? ((MessageContent.TextContent) content).text() : null;
        item.content.setText(text);
        Conversation conversation = message.conversation();
        item.conversationTitle.setText(conversation != null ? conversation.title() : null);
        // A mention counts as unread only if the message is unread and was not opened from this
        // list.
        boolean unread = !message.isRead() && !readMessageIds.contains(message.messageId());
        // INVISIBLE rather than GONE keeps the dot's space, so the time does not shift between
        // read and unread rows.
        item.unreadDot.setVisibility(unread ? View.VISIBLE : View.INVISIBLE);
    }

    private int dp(int value) {
        // Converts dp to pixels with the screen density and truncates, e.g. dp(16) at density 2.0
        // gives 32 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }

    private AtMeItem createItem() {
        AtMeItem item = new AtMeItem();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        item.root = root;

        // a gray rule above the first mention that was already read
        item.historyLabel = new TextView(activity);
        item.historyLabel.setBackgroundColor(Color.LTGRAY);
        // The rule is 2 dp tall with 6 dp above and below, 14 dp of height when shown.
        LinearLayout.LayoutParams ruleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(2));
        ruleParams.topMargin = dp(6);
        ruleParams.bottomMargin = dp(6);
        root.addView(item.historyLabel, ruleParams);

        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(dp(16), dp(10), dp(16), dp(10));
        root.addView(row);

        item.avatar = new AvatarImageView(activity);
        row.addView(item.avatar, new LinearLayout.LayoutParams(dp(40), dp(40)));

        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        // Zero width with weight 1 gives the text column all the width left beside the 40 dp
        // avatar.
        LinearLayout.LayoutParams textsParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        textsParams.leftMargin = dp(12);
        row.addView(texts, textsParams);

        LinearLayout head = new LinearLayout(activity);
        head.setOrientation(LinearLayout.HORIZONTAL);
        head.setGravity(Gravity.CENTER_VERTICAL);
        texts.addView(head);
        item.sender = new TextView(activity);
        item.sender.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        item.sender.setSingleLine(true);
        // The sender name takes whatever width the dot and the time leave, and is cut to one line.
        head.addView(item.sender, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        item.unreadDot = new View(activity);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        item.unreadDot.setBackground(dot);
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp(8), dp(8));
        dotParams.rightMargin = dp(8);
        head.addView(item.unreadDot, dotParams);
        item.time = new TextView(activity);
        item.time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        item.time.setTextColor(Color.GRAY);
        head.addView(item.time);

        item.content = new TextView(activity);
        item.content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Long messages are cut to three lines ending in an ellipsis.
        item.content.setMaxLines(3);
        item.content.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(item.content);

        item.conversationTitle = new TextView(activity);
        item.conversationTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        item.conversationTitle.setTextColor(Color.GRAY);
        item.conversationTitle.setSingleLine(true);
        texts.addView(item.conversationTitle);
        return item;
    }
}
