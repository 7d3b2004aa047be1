package unnamed;

import com.alibaba.alimei.emailcommon.Account;
import com.alibaba.alimei.emailcommon.mail.Message;
import com.alibaba.alimei.emailcommon.mail.MessagingException;
import com.alibaba.alimei.emailcommon.mail.store.ImapStore;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Properties;

import javax.mail.AuthenticationFailedException;
import javax.mail.Session;
import javax.mail.URLName;
import javax.mail.internet.MimeMessage;

/**
 * Stand-in for the mail engine's SMTP transport (a host: the third-party outgoing server), handing
 * on to the served JavaMail SMTP client. The transport URI (smtp://, smtp+ssl[+]://,
 * smtp+tls[+]://, then "user:password@host:port", URL-encoded) says where to connect; a trailing
 * "+" asks for a certificate check. Errors come back as MessagingException:
 * "error_authentication_failed" for refused credentials, "error_unable_to_connect" otherwise.
 */
public class SmtpTransport {

    private final String uri;
    private final String host;
    private final int port;
    private final boolean ssl;
    private final boolean tls;
    private final boolean checkCertificate;
    private final String user;
    private final String password;
    private javax.mail.Transport transport;
    private Session session;

    SmtpTransport(String uri) {
        this.uri = uri;
        String scheme = uri.substring(0, uri.indexOf("://"));
        ssl = scheme.contains("+ssl");
        tls = scheme.contains("+tls");
        checkCertificate = scheme.endsWith("+");
        String rest = uri.substring(uri.indexOf("://") + 3);
        int at = rest.lastIndexOf('@');
        String[] credentials = rest.substring(0, at).split(":");
        user = decode(credentials[0]);
        password = credentials.length > 1 ? decode(credentials[1]) : "";
        String address = rest.substring(at + 1);
        int colon = address.lastIndexOf(':');
        host = colon < 0 ? address : address.substring(0, colon);
        port = colon < 0 ? (ssl ? 465 : 25) : Integer.parseInt(address.substring(colon + 1));
    }

    private static String decode(String value) {
        try {
            String decoded = value;
            for (int i = 0; i < 3 && decoded.indexOf('%') >= 0; i++) {
                decoded = URLDecoder.decode(decoded, "UTF-8");
            }
            return decoded;
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    public static SmtpTransport getInstance(Account account) throws MessagingException {
        return TransportFactory.createTransport(account);
    }

    public String getUri() {
        return uri;
    }

    /** Connects and signs in; with checkOnly the connection is closed again right away. */
    public void open(boolean checkOnly) throws MessagingException {
        Properties props = new Properties();
        String protocol = ssl ? "smtps" : "smtp";
        props.put("mail." + protocol + ".auth", "true");
        props.put("mail." + protocol + ".connectiontimeout", "15000");
        props.put("mail." + protocol + ".timeout", "30000");
        if (tls) {
            props.put("mail.smtp.starttls.enable", "true");
        }
        if ((ssl || tls) && !checkCertificate) {
            props.put("mail." + protocol + ".ssl.trust", "*");
        }
        session = Session.getInstance(props);
        try {
            URLName name = new URLName(protocol, host, port, null, user, password);
            transport = ssl ? new com.sun.mail.smtp.SMTPSSLTransport(session, name)
                    : new com.sun.mail.smtp.SMTPTransport(session, name);
            transport.connect(host, port, user, password);
        } catch (AuthenticationFailedException e) {
            throw new MessagingException("error_authentication_failed", e);
        } catch (javax.mail.MessagingException e) {
            throw new MessagingException("error_unable_to_connect", e);
        }
        if (checkOnly) {
            close();
        }
    }

    /** Sends the message to all its recipients, opening the connection first when needed. */
    public void sendMessage(Message message) throws MessagingException {
        if (transport == null || !transport.isConnected()) {
            open(false);
        }
        try {
            MimeMessage mime = ImapStore.toMime(session, message);
            transport.sendMessage(mime, mime.getAllRecipients());
        } catch (javax.mail.MessagingException e) {
            throw new MessagingException("error_unable_to_connect", e);
        }
    }

    public void close() {
        try {
            if (transport != null) {
                transport.close();
            }
        } catch (javax.mail.MessagingException e) {
            // already closed
        }
        transport = null;
    }
}
