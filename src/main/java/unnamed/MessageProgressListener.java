package unnamed;

import com.alibaba.alimei.emailcommon.mail.Message;

import java.util.List;

/**
 * Progress of a download of messages from a mail server folder: each message as it starts, its
 * byte progress, as it finishes, and the whole batch at the end.
 */
public interface MessageProgressListener {

    void messageStarted(String uid, int number, int ofTotal);

    void messageProgress(String uid, int progress);

    void messageFinished(Message message, int number, int ofTotal);

    void messagesFinished(List<Message> messages, int number, int ofTotal);
}
