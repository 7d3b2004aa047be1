package unnamed;

/**
 * The compose screen's mail being written; the same data the mail API saves and sends.
 */
public class MailModel extends MailSendTask {
}
