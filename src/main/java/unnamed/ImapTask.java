package unnamed;

import com.alibaba.alimei.sdk.db.mail.MailConfigure;
import com.alibaba.alimei.emailcommon.Account;
import com.alibaba.alimei.emailcommon.CommonAccount;
import com.alibaba.alimei.emailcommon.api.CommonEmailSdk;
import com.alibaba.alimei.emailcommon.api.ICommonEmailApi;
import com.alibaba.alimei.emailcommon.mail.Flag;
import com.alibaba.alimei.framework.AlimeiFramework;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.orm.query.Select;
import com.alibaba.alimei.sdk.db.mail.entry.Body;
import com.alibaba.alimei.sdk.db.mail.entry.Mailbox;
import com.alibaba.alimei.sdk.db.mail.entry.MailTableEntry;
import com.alibaba.alimei.sdk.db.mail.entry.Message;

import android.text.TextUtils;

/**
 * Base of the background tasks of a third-party (IMAP/SMTP) mailbox: the mail engine's account
 * made from the stored sign-in settings, the local folder and mail rows the task works on, and
 * the copy of a server message into a local mail row.
 */
public abstract class ImapTask extends MailTask {

    protected ImapTask(String accountName) {
        super(accountName);
    }

    protected ImapTask(String accountName, long accountId) {
        super(accountName, accountId);
    }

    protected ICommonEmailApi api() {
        return CommonEmailSdk.getCommonEmailAPI();
    }

    /** The engine's account of this mailbox; null when it is not signed in here. */
    protected Account engineAccount() {
        UserAccountModel user = AlimeiFramework.getAuthStore().loadUserAccount(mAccountName);
        ICommonEmailApi api = api();
        if (user == null || api == null) {
            return null;
        }
        if (mAccountId <= 0) {
            mAccountId = user.getId();
        }
        CommonAccount common = new CommonAccount(user.accountName, user.incomingPassword, user.incomingServer,
                user.incomingPort, user.incomingSsl);
        common.setSmtp(user.smtpPassword, user.smtpServer, user.smtpPort, user.smtpSecurityType);
        if (!TextUtils.isEmpty(user.oauthToken)) {
            common.setEnableSasl(true);
            common.setOauthToken(user.oauthToken);
        }
        return api.checkAccount(CommonEmailSdk.app, common);
    }

    protected Mailbox mailbox(long folderId) {
        Select select = new Select(Mailbox.class, DB, "Mailbox");
        select.columnAnd(MailTableEntry.ID, folderId);
        return select.executeSingle();
    }

    protected Mailbox mailboxByServerId(String serverId) {
        Select select = new Select(Mailbox.class, DB, "Mailbox");
        select.columnAnd("accountKey", mAccountId);
        select.columnAnd("serverId", serverId);
        return select.executeSingle();
    }

    /** The local mail of this account with the given server id. */
    protected Message localMessage(String serverId) {
        Select select = new Select(Message.class, DB, "Message");
        select.columnAnd("accountKey", mAccountId);
        select.columnAnd("syncServerId", serverId);
        return select.executeSingle();
    }

    protected Message localMessage(long folderId, long uid) {
        Select select = new Select(Message.class, DB, "Message");
        select.columnAnd("mailboxKey", folderId);
        select.columnAnd("uid", uid);
        return select.executeSingle();
    }

    /** Server id of a mail of a third-party mailbox: its folder and uid. */
    protected static String serverIdOf(String folderServerId, long uid) {
        return folderServerId + "_" + uid;
    }

    /**
     * Copies a server message into the local row of its folder (a new row when the folder holds
     * none with that uid): uid, server id, subject, addresses, time and the read and starred flags.
     */
    protected Message saveServerMessage(Mailbox folder, com.alibaba.alimei.emailcommon.mail.Message remote) {
        long uid;
        try {
            uid = Long.parseLong(remote.getUid());
        } catch (NumberFormatException e) {
            return null;
        }
        Message local = localMessage(folder.mId, uid);
        if (local == null) {
            local = new Message();
            local.mAccountKey = mAccountId;
            local.mMailboxKey = folder.mId;
            local.mUid = uid;
            local.mServerId = serverIdOf(folder.mServerId, uid);
        }
        if (remote.getSubject() != null) {
            local.mSubject = remote.getSubject();
        }
        if (remote.getHeader("From") != null) {
            local.mFrom = remote.getHeader("From");
        }
        if (remote.getHeader("To") != null) {
            local.mTo = remote.getHeader("To");
        }
        if (remote.getHeader("Cc") != null) {
            local.mCc = remote.getHeader("Cc");
        }
        java.util.Date date = remote.getSentDate() != null ? remote.getSentDate() : remote.getInternalDate();
        if (date != null) {
            local.mTimeStamp = date.getTime();
        }
        local.mFlagRead = remote.isSet(Flag.SEEN);
        local.mFlagFavorite = remote.isSet(Flag.FLAGGED);
        // the body parts' section ids, read later with their encoding and type (loadMailHtmlBodyFromServer)
        if (remote.getHeader("X-Html-Part-StoreData") != null || remote.getHeader("X-Text-Part-StoreData") != null) {
            local.mHtmlPartId = remote.getHeader("X-Html-Part-StoreData");
            local.mHtmlEncoding = remote.getHeader("X-Html-Part-Encoding");
            local.mHtmlConentType = remote.getHeader("X-Html-Part-Type");
            local.mTextPartId = remote.getHeader("X-Text-Part-StoreData");
            local.mTextEncoding = remote.getHeader("X-Text-Part-Encoding");
            local.mTextContentType = remote.getHeader("X-Text-Part-Type");
        }
        local.save();
        return local;
    }

    /**
     * Keeps the downloaded content of a server message as the local mail's body (HTML or text by
     * its content type); a complete download marks the mail loaded.
     */
    protected void saveServerBody(Message local, com.alibaba.alimei.emailcommon.mail.Message remote, boolean complete) {
        if (local == null || remote == null || remote.getBody() == null) {
            return;
        }
        Select select = new Select(Body.class, MailConfigure.DATABASE_NAME, "Body");
        select.columnAnd("messageKey", local.mId);
        Body body = select.executeSingle();
        if (body == null) {
            body = new Body();
            body.mMessageKey = local.mId;
        }
        String type = remote.getBodyContentType();
        if (type != null && type.toLowerCase(java.util.Locale.US).contains("html")) {
            body.mHtmlContent = remote.getBody();
        } else {
            body.mTextContent = remote.getBody();
        }
        body.save();
        if (complete) {
            local.mFlagLoaded = Message.FLAG_LOADED_COMPLETE;
            local.save();
        }
    }

    /** The local mail of the given id. */
    protected Message localMessageById(long id) {
        Select select = new Select(Message.class, DB, "Message");
        select.columnAnd(MailTableEntry.ID, id);
        return select.executeSingle();
    }

    /** A server message made from a local mail: its addresses, subject, time and body. */
    protected com.alibaba.alimei.emailcommon.mail.Message toServerMessage(Message local) {
        com.alibaba.alimei.emailcommon.mail.Message message = new com.alibaba.alimei.emailcommon.mail.Message();
        message.setHeader("From", local.mFrom);
        message.setHeader("To", local.mTo);
        message.setHeader("Cc", local.mCc);
        message.setHeader("Bcc", local.mBcc);
        message.setHeader("Reply-To", local.mReplyTo);
        message.setHeader("Message-ID", local.mMessageId);
        message.setHeader("Subject", local.mSubject);
        message.setSubject(local.mSubject);
        message.setSentDate(new java.util.Date(local.mTimeStamp > 0 ? local.mTimeStamp : System.currentTimeMillis()));
        Select select = new Select(Body.class, MailConfigure.DATABASE_NAME, "Body");
        select.columnAnd("messageKey", local.mId);
        Body body = select.executeSingle();
        if (body != null) {
            if (body.mHtmlContent != null) {
                message.setBody(body.mHtmlContent, "text/html");
            } else {
                message.setBody(body.mTextContent, "text/plain");
            }
        }
        return message;
    }
}
