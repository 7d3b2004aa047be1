package unnamed;

import java.util.HashMap;
import java.util.Map;

/** The mails written in chats and not yet sent, by their local UUID. */
public final class MailSendController {

    private static final MailSendController INSTANCE = new MailSendController();

    public final Object lock = new Object();

    public final Map<String, MailSendTask> pendingMails = new HashMap<>();

    /** Reads the local extension (json) of a mail in the outbox. */
    public final com.google.gson.JsonParser jsonParser = new com.google.gson.JsonParser();

    private MailSendController() {
    }

    public static MailSendController getInstance() {
        return INSTANCE;
    }
}
