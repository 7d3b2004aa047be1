package unnamed;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

/** The plain text of a message: a text message's text, else null. */
public final class MessageTextHelper {

    private MessageTextHelper() {
    }

    public static String extractText(Message message) {
        if (message == null || !(message.messageContent() instanceof MessageContent.TextContent)) {
            return null;
        }
        return ((MessageContent.TextContent) message.messageContent()).text();
    }
}
