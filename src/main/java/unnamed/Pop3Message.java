/*
 * Holds one mail, identified by the uid given at construction, and parses its raw RFC 822 bytes
 * with JavaMail. parse must run before the getters return anything. Until then, and whenever
 * JavaMail throws, they answer null or 0 instead of throwing. getPackedAddresses reformats an
 * address header into a quoted-name list.
 */
package unnamed;

import com.alibaba.alimei.emailcommon.mail.MessagingException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * A whole message in RFC 822 form (as a POP3 server or an .eml file gives it), parsed with the
 * JavaMail MIME classes.
 */
public class Pop3Message {

    private final String mUid;
    /**
     * Null until parse succeeds; a later parse replaces it.
     */
    private MimeMessage mMessage;

    public Pop3Message(String uid) {
        mUid = uid;
    }

    public String getUid() {
        return mUid;
    }

    public void parse(InputStream in) throws IOException, MessagingException {
        try {
            // A session built from empty properties is enough to read a message from a stream.
            mMessage = new MimeMessage(Session.getInstance(new Properties()), in);
        } catch (javax.mail.MessagingException e) {
            // JavaMail's checked exception is rewrapped as the mail library's MessagingException,
            // keeping the original as its cause.
            throw new MessagingException(e.getMessage(), e);
        }
    }

    public MimeMessage getMimeMessage() {
        return mMessage;
    }

    public String getSubject() {
        try {
            return mMessage == null ? null : mMessage.getSubject();
        } catch (javax.mail.MessagingException e) {
            return null;
        }
    }

    public String getMessageId() {
        try {
            return mMessage == null ? null : mMessage.getMessageID();
        } catch (javax.mail.MessagingException e) {
            return null;
        }
    }

    public long getSentTime() {
        try {
            Date date = mMessage == null ? null : mMessage.getSentDate();
            // A missing or unreadable Date header gives 0 rather than a time.
            return date == null ? 0 : date.getTime();
        } catch (javax.mail.MessagingException e) {
            return 0;
        }
    }

    public String getHeader(String name) {
        try {
            // Repeated headers are joined with ","; an absent header gives null.
            return mMessage == null ? null : mMessage.getHeader(name, ",");
        } catch (javax.mail.MessagingException e) {
            return null;
        }
    }

    /**
     * The addresses of a header (From, To, Cc, Bcc, Reply-To) packed as "name" <address>, comma
     * separated; null when the header is absent.
     */
    public String getPackedAddresses(String header) {
        String raw = getHeader(header);
        if (raw == null) {
            return null;
        }
        try {
            // Non-strict parsing accepts loosely formed lists; a header that still fails to parse
            // is returned raw.
            Address[] addresses = InternetAddress.parseHeader(raw, false);
            StringBuilder sb = new StringBuilder();
            for (Address address : addresses) {
                if (!(address instanceof InternetAddress)) {
                    continue;
                }
                InternetAddress ia = (InternetAddress) address;
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                String personal = ia.getPersonal();
                if (personal != null && personal.length() > 0) {
                    // Double quotes are stripped from the name so the added quotes stay balanced,
                    // e.g. name Ann at a@x followed by bare b@y packs as "Ann" <a@x>, b@y.
                    sb.append('"').append(personal.replace("\"", "")).append("\" ");
                    sb.append('<').append(ia.getAddress()).append('>');
                } else {
                    sb.append(ia.getAddress());
                }
            }
            return sb.toString();
        } catch (javax.mail.internet.AddressException e) {
            return raw;
        }
    }
}
