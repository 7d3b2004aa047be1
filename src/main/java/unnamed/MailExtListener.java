package unnamed;

/**
 * Told how the upload of a mail's extra data for a chat message ended.
 */
public interface MailExtListener {

    void onSuccess(String imMsgUUID);

    void onFailed(String imMsgUUID, String code, String reason);
}
