/*
 * Each row is a centred text view for one reply. Its click handler calls send, which builds a text
 * message through the IM engine, sends it to the conversation and finishes the activity at once.
 */
package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;

import java.util.List;

/**
 * Suggested thank-you replies under an opened festival red packet. Tapping one sends it as a
 * text message into the packet's conversation and closes the page.
 */
public class ReplyAdapter extends BaseAdapter {
    private final Activity activity;
    private final Conversation conversation;
    private final List<String> replies;

    public ReplyAdapter(Activity activity, Conversation conversation, List<String> replies) {
        this.activity = activity;
        this.conversation = conversation;
        this.replies = replies;
    }

    @Override
    public int getCount() {
        // A null reply list counts as empty, so the list asks for no rows of it.
        return replies == null ? 0 : replies.size();
    }

    @Override
    public String getItem(int position) {
        return replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView is reused; any other view is replaced with a new one.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        // Converts 10 dp to pixels: at density 2.0 the padding is 20 px on each side.
        int padding = (int) (10 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        final String text = getItem(position);
        view.setText(text);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(text);
            }
        });
        return view;
    }

    private void send(String text) {
        // Without a conversation or text, nothing is sent and the page stays open.
        if (conversation == null || text == null) {
            return;
        }
        Message message = IMEngine.getIMService(MessageBuilder.class).buildTextMessage(text);
        message.sendTo(conversation, new Callback<Message>() {
            @Override
            public void onSuccess(Message data) {
            }

            @Override
            public void onException(String code, String reason) {
                // Success and progress need no action; only failures are shown.
                DisplayUtils.showError(code, reason);
            }

            @Override
            public void onProgress(Message data, int progress) {
            }
        });
        // The page closes without waiting for the send result, so a failure may be reported after
        // it has closed.
        if (DisplayUtils.isActivityAlive(activity)) {
            activity.finish();
        }
    }
}
