package unnamed;

import com.alibaba.android.dingtalkbase.models.dos.idl.NoticeListModel;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

/**
 * Handler of the ding push topic ("biz/ding"): any notice on it means dings changed on the
 * server, so the ding data service reloads the newest page and the unread counts. Creating it
 * registers it with the push dispatcher and starts the ding notifications.
 */
public class TopicSubscriber extends ReceiverMessageHandler<NoticeListModel> {

    public TopicSubscriber(String topic) {
        super(topic);
        // new dings arriving through this topic are announced from now on
        DingNotificationManager.getInstance();
    }

    @Override
    public void onReceived(NoticeListModel notice, AckCallback ack) {
        Logger.log("[TopicSubscriber]", "push on ", getTopic());
        DingService.getInstance().sync();
        if (ack != null) {
            ack.success();
        }
    }
}
