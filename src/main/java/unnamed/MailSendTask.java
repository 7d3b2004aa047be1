package unnamed;

/** A mail written in a chat, waiting for the chat message that sends it; imExtData is that message's data. */
public class MailSendTask extends NewMailModel {

    public String imExtData;
}
