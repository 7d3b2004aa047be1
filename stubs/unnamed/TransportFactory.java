package unnamed;

import com.alibaba.alimei.emailcommon.Account;
import com.alibaba.alimei.emailcommon.CommonAccount;
import com.alibaba.alimei.emailcommon.mail.MessagingException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Part of the mail engine stand-in (a host: the third-party outgoing server): builds the SMTP URI
 * of a mailbox from its outgoing settings, and the transport for an account's URI.
 */
public final class TransportFactory {

    private TransportFactory() {
    }

    /**
     * smtp://, smtp+ssl+:// or smtp+tls+:// by the security type (0 plain, 1 SSL, 2 STARTTLS),
     * then user:password@server:port with user and password URL-encoded.
     */
    public static String buildTransportUri(CommonAccount account) throws UnsupportedEncodingException {
        String scheme;
        switch (account.getSmtpSecurityType()) {
            case 1:
                scheme = "smtp+ssl+://";
                break;
            case 2:
                scheme = "smtp+tls+://";
                break;
            default:
                scheme = "smtp://";
                break;
        }
        String user = account.getMail() == null ? "" : account.getMail();
        String password = account.getSmtpPassword() != null ? account.getSmtpPassword() : account.getPassword();
        return scheme + URLEncoder.encode(user, "UTF-8") + ":"
                + URLEncoder.encode(password == null ? "" : password, "UTF-8") + "@"
                + account.getSmtpServer() + ":" + account.getSmtpPort();
    }

    public static SmtpTransport createTransport(Account account) throws MessagingException {
        String uri = account == null ? null : account.getTransportUri();
        if (uri == null || !uri.startsWith("smtp")) {
            throw new MessagingException("Unable to locate an applicable Transport for " + uri);
        }
        return new SmtpTransport(uri);
    }
}
