/*
 * Handles the answer to a lookup of one chat message: a found message that belongs to a
 * conversation is sent into that conversation again, and a failed lookup is only logged with the
 * conversation and message ids it was made for.
 */
package unnamed;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.wukong.im.Message;

/** The chat message of a mail first sent from a chat: found again, it is sent into its chat once more. */
public final class MailSendController$1 implements ApiEventListener<Message> {

    final MailSendController controller;
    final IMInterface imInterface;
    final String messageId;
    final String conversationId;

    public MailSendController$1(MailSendController controller, IMInterface imInterface, String messageId, String conversationId) {
        this.controller = controller;
        this.imInterface = imInterface;
        this.messageId = messageId;
        this.conversationId = conversationId;
    }

    @Override
    public void onDataReceived(Message message) {
        // A null message, or one without a conversation, is ignored; sendTo gets no callback, so
        // the outcome of the resend is not heard here.
        if (message != null && message.conversation() != null) {
            message.sendTo(message.conversation(), null);
        }
    }

    @Override
    public void onException(String errorCode, String errorMsg) {
        AppLogger.log("MailSendController", StringUtils2.concat(new String[]{"query im message fail, conversationId = ", conversationId,
                ", messageId = ", messageId, ", ", errorMsg}));
    }
}
