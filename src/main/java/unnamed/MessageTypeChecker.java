package unnamed;

import android.text.TextUtils;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

/**
 * Checks on a message's kind used by chat screens.
 */
public final class MessageTypeChecker {

    /** Content type of a plain text message. */
    private static final int TYPE_TEXT = 1;

    private MessageTypeChecker() {
    }

    /**
     * A task can be made from a message that carries text: a text message with non-empty text.
     */
    public static boolean canConvertToTask(Message message) {
        if (message == null) {
            return false;
        }
        MessageContent content = message.messageContent();
        if (content == null || content.type() != TYPE_TEXT || !(content instanceof MessageContent.TextContent)) {
            return false;
        }
        return !TextUtils.isEmpty(((MessageContent.TextContent) content).text());
    }
}
