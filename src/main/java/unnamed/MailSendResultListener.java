package unnamed;

/** Told how a mail sent from a chat ended: its server id, its local UUID, and an error, if any. */
public interface MailSendResultListener {

    void onResult(long mailId, String localUUID, String errorCode, String errorMsg);
}
