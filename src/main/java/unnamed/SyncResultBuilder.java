/*
 * buildSyncResult maps each fetched header through toMail and wraps the non-null ones in a
 * SyncMailResult; headers with no uid or a non-numeric one are dropped. toMail builds the server
 * id, asks the datasource whether a message with that id exists to choose action 100 or 1, and
 * copies subject, date, flags, message id and addresses. parse turns an address header into
 * AliAddress entries.
 */
package unnamed;

import com.alibaba.alimei.emailcommon.mail.Flag;
import com.alibaba.alimei.emailcommon.mail.Message;
import com.alibaba.alimei.restfulapi.data.AliAddress;
import com.alibaba.alimei.restfulapi.data.Mail;
import com.alibaba.alimei.restfulapi.response.data.itemssync.SyncMailResult;
import com.alibaba.alimei.sdk.datasource.MessageDatasource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Turns a batch of headers fetched from a third-party (IMAP) folder into the sync result the
 * message store merges: a mail the folder does not hold yet is added, a known one gets its read
 * and starred state changed. A mail's server id is its folder's server id and its uid.
 */
public final class SyncResultBuilder {

    private SyncResultBuilder() {
    }

    public static SyncMailResult buildSyncResult(long accountId, long mailboxId, List<Message> messages,
            MessageDatasource datasource) {
        List<Mail> mails = new ArrayList<>();
        // A null list yields a result with an empty mail list, not null.
        if (messages != null) {
            for (Message message : messages) {
                Mail mail = toMail(accountId, mailboxId, message, datasource);
                if (mail != null) {
                    mails.add(mail);
                }
            }
        }
        SyncMailResult result = new SyncMailResult();
        result.setMails(mails);
        return result;
    }

    private static Mail toMail(long accountId, long mailboxId, Message message, MessageDatasource datasource) {
        if (message == null || message.getUid() == null) {
            return null;
        }
        long uid;
        try {
            uid = Long.parseLong(message.getUid());
        } catch (NumberFormatException e) {
            return null;
        }
        // Without a folder on the message, the local mailbox id is used in its place: folder
        // "INBOX" and uid 1234 give "INBOX_1234", no folder and mailbox id 7 give "7_1234".
        String folderServerId = message.getFolder() != null ? message.getFolder().getName() : String.valueOf(mailboxId);
        String serverId = folderServerId + "_" + uid;
        Mail mail = new Mail();
        mail.setItemId(serverId);
        // Without a datasource every mail counts as new and gets action 1.
        boolean known = datasource != null && datasource.queryMessageByServerId(accountId, serverId) != null;
        mail.setAction(known ? 100 : 1);
        mail.uid = uid;
        mail.subject = message.getSubject();
        // The sent date is preferred; when both dates are null the date field is left unset.
        Date date = message.getSentDate() != null ? message.getSentDate() : message.getInternalDate();
        if (date != null) {
            mail.date = date.getTime();
        }
        mail.read = message.isSet(Flag.SEEN);
        mail.replied = message.isSet(Flag.ANSWERED);
        mail.forwarded = message.isSet(Flag.FORWARDED);
        // A flagged mail gets a flag list holding 1, any other an empty list.
        mail.flagList = message.isSet(Flag.FLAGGED) ? Collections.singletonList(1) : new ArrayList<Integer>();
        mail.messageId = message.getHeader("Message-ID");
        List<AliAddress> from = parse(message.getHeader("From"));
        if (!from.isEmpty()) {
            // Only the first From address is kept.
            mail.from = from.get(0);
        }
        mail.to = parse(message.getHeader("To"));
        mail.cc = parse(message.getHeader("Cc"));
        return mail;
    }

    private static List<AliAddress> parse(String header) {
        List<AliAddress> list = new ArrayList<>();
        if (header == null || header.trim().isEmpty()) {
            return list;
        }
        try {
            // The parse is non-strict (false); each address keeps its personal name.
            for (javax.mail.internet.InternetAddress a : javax.mail.internet.InternetAddress.parse(header, false)) {
                list.add(new AliAddress(a.getAddress(), a.getPersonal()));
            }
        } catch (javax.mail.internet.AddressException e) {
            // When parsing fails the whole trimmed header becomes one address with no name, so a
            // non-blank header never yields an empty list.
            list.add(new AliAddress(header.trim(), null));
        }
        return list;
    }
}
