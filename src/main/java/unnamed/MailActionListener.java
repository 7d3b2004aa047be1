package unnamed;

/**
 * Told when the mail module finishes an action the user started on a mail, such as sending one
 * from the send queue (MailInterface.addActionListener).
 */
public interface MailActionListener {

    void onMailAction(String action, String mailId, boolean success);
}
