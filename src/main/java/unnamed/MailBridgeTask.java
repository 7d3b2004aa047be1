/*
 * Builds and shows a notification for one chat message. Nothing is shown when notifications are
 * off, the callback or message is null, or the message has no text. The caller's callback may
 * change the builder before it is built. The same fixed id is passed to the callback for every
 * notice.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

/**
 * A mail notice that came as a chat message (tag 3): when notifications are on, it is shown as a
 * mail notification with the message's text, through the app's notification callback.
 */
public class MailBridgeTask implements Runnable {

    /**
     * Fixed id handed to the callback with every mail notification this task shows.
     */
    static final int NOTIFICATION_ID = 0x6d61696d;

    private final Message message;
    private final boolean notificationEnabled;
    private final NotificationCallback notificationCallback;
    private final int smallIconResId;
    private final int largeIconResId;

    public MailBridgeTask(Message message, boolean notificationEnabled, NotificationCallback notificationCallback,
                          int smallIconResId, int largeIconResId) {
        this.message = message;
        this.notificationEnabled = notificationEnabled;
        this.notificationCallback = notificationCallback;
        this.smallIconResId = smallIconResId;
        this.largeIconResId = largeIconResId;
    }

    @Override
    public void run() {
        if (!notificationEnabled || notificationCallback == null || message == null) {
            return;
        }
        String text = null;
        // Only text content is read. Images, files or any other content leave the text null, and
        // the run ends at the empty check below.
        if (message.messageContent() instanceof MessageContent.TextContent) {
            text = ((MessageContent.TextContent) message.messageContent()).text();
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Context context = AppContextHolder.getInstance().getContext();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(smallIconResId)
                .setContentTitle(context.getString(R.string.alm_cmail_new_mail))
                .setContentText(text)
                .setAutoCancel(true);
        // The callback gets the builder before build(), so whatever it sets on the builder becomes
        // part of the notification built next.
        notificationCallback.customize(builder);
        Notification notification = builder.build();
        notificationCallback.show(NOTIFICATION_ID, notification);
    }
}
