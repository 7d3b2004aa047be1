package unnamed;

import com.alibaba.wukong.im.Message;

/**
 * What happens to a message on the chat screen, told to the screen's action listener: taps on a
 * part of a row, messages added, changed, delivered, read, refreshed, removed, resent or updated,
 * forwarded, and the start and end of a like.
 */
public final class MessageActions {

    private MessageActions() {
    }

    /** is told when a like on a message is done */
    public interface ProcessingListener {
        void onFinish(String result, boolean isSuccess);
    }

    /** a tapped part of a row: the action (reply, reply all, forward) and its data */
    public static class ClickedItem {
        public static final int REPLY = 0;
        public static final int REPLY_ALL = 1;
        public static final int FORWARD = 2;

        public final int action;
        public final Object data;

        public ClickedItem(int action, Object data) {
            this.action = action;
            this.data = data;
        }
    }

    public interface MessageActionListener {
        void onItemClicked(Message message, ClickedItem clickedItem);

        void onMessageAdded(Message message);

        void onMessageChanged(Message message);

        void onMessageDelivered(Message message);

        void onMessageForward(Message message);

        void onMessageRead(Message message);

        void onMessageRefreshed(Message message);

        void onMessageRemoved(Message message);

        void onMessageResend(Message message);

        void onMessageUpdated(Message message);

        void onProcessEnd(Message message, ProcessingListener processingListener);

        void onProcessStart(Message message, ProcessingListener processingListener);
    }
}
