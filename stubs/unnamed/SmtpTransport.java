package unnamed;

import com.alibaba.alimei.emailcommon.Account;
import com.alibaba.alimei.emailcommon.mail.Message;
import com.alibaba.alimei.emailcommon.mail.MessagingException;

/**
 * Stand-in for the mail engine's SMTP transport (a host: the third-party outgoing server). It
 * keeps the account's transport URI but reaches no server: opening and sending fail with
 * MessagingException("error_unable_to_connect").
 */
public class SmtpTransport {

    private final String uri;

    SmtpTransport(String uri) {
        this.uri = uri;
    }

    public static SmtpTransport getInstance(Account account) throws MessagingException {
        return TransportFactory.createTransport(account);
    }

    public String getUri() {
        return uri;
    }

    public void open(boolean checkOnly) throws MessagingException {
        throw new MessagingException("error_unable_to_connect");
    }

    public void sendMessage(Message message) throws MessagingException {
        throw new MessagingException("error_unable_to_connect");
    }

    public void close() {
    }
}
