package unnamed;

import android.app.Activity;
import android.net.Uri;

import com.alibaba.alimei.sdk.model.AttachmentModel;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns chat messages picked to be mailed into the content of a new mail: the chat's title as the
 * subject and the messages' texts as the body, handed to the compose page on the main thread.
 */
public final class MailConversationLoader {

    /** Hears the content of the mail, or that loading was given up. */
    public interface SendListener {
        void onSend(String subject, String content, List<Uri> selectedUris, List<SpaceDo> selectedSpaceDos,
                List<AttachmentModel> selectedNetAttachments);

        void onCancel();
    }

    private Activity activity;
    private SendListener listener;
    private final int mode;

    public MailConversationLoader(Activity activity, SendListener listener, int mode) {
        this.activity = activity;
        this.listener = listener;
        this.mode = mode;
    }

    public void load(Conversation conversation, List<Message> messages) {
        final Activity host = activity;
        final SendListener target = listener;
        if (host == null || target == null) {
            return;
        }
        if (messages == null || messages.isEmpty()) {
            host.runOnUiThread(target::onCancel);
            return;
        }
        StringBuilder body = new StringBuilder();
        for (Message message : messages) {
            if (message != null && message.messageContent() instanceof MessageContent.TextContent) {
                body.append("<p>").append(MailTextUtil.textToHtml(((MessageContent.TextContent) message.messageContent()).text())).append("</p>");
            }
        }
        final String subject = conversation == null ? null : conversation.title();
        final String content = body.toString();
        host.runOnUiThread(() -> target.onSend(subject, content, new ArrayList<Uri>(), new ArrayList<SpaceDo>(),
                new ArrayList<AttachmentModel>()));
    }

    public void release() {
        activity = null;
        listener = null;
    }
}
