/*
 * Maps mail data between three shapes: the server's Mail objects, the local ORM rows (Message,
 * Body, Attachment) and the UI snippet and detail models. Server results flow through
 * applySyncResult into saveMail, which resolves the folder, merges only the fields the server
 * sent, and writes through storeMessage, saveBody and saveAttachments. User actions (move, delete,
 * read, favorite, tags) update the rows first and then queue MessageSync entries through addSync.
 * Afterwards they re-read the rows and report them as one MailGroupModel through DatasourceCenter.
 * Address lists are stored as packed strings and parsed back by TagPacker. Tags are stored
 * comma-joined and matched in SQL by andTag.
 */
package com.alibaba.alimei.sdk.datasource.impl;

import android.text.TextUtils;

import com.alibaba.alimei.framework.api.AbsApiImpl;
import com.alibaba.alimei.framework.datasource.BaseDatasource;
import com.alibaba.alimei.orm.query.Delete;
import com.alibaba.alimei.orm.query.Select;
import com.alibaba.alimei.orm.query.Update;
import com.alibaba.alimei.restfulapi.data.AliAddress;
import com.alibaba.alimei.restfulapi.data.Attach;
import com.alibaba.alimei.restfulapi.data.Mail;
import com.alibaba.alimei.restfulapi.response.data.MailSearchResult;
import com.alibaba.alimei.restfulapi.response.data.itemssync.SyncMailResult;
import com.alibaba.alimei.sdk.datasource.DatasourceCenter;
import com.alibaba.alimei.sdk.datasource.MailboxDatasource;
import com.alibaba.alimei.sdk.datasource.MessageDatasource;
import com.alibaba.alimei.sdk.db.mail.entry.Attachment;
import com.alibaba.alimei.sdk.db.mail.entry.Body;
import com.alibaba.alimei.sdk.db.mail.entry.Mailbox;
import com.alibaba.alimei.sdk.db.mail.entry.Message;
import com.alibaba.alimei.sdk.db.mail.entry.MessageSync;
import com.alibaba.alimei.sdk.model.AddressModel;
import com.alibaba.alimei.sdk.model.AttachmentModel;
import com.alibaba.alimei.sdk.model.FolderModel;
import com.alibaba.alimei.sdk.model.MailCalendarModel;
import com.alibaba.alimei.sdk.model.MailDetailModel;
import com.alibaba.alimei.sdk.model.MailGroupModel;
import com.alibaba.alimei.sdk.model.MailSnippetModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import unnamed.MessagePart;
import unnamed.NewMailModel;
import unnamed.Pop3Message;
import unnamed.TagPacker;

/**
 * Mails of the accounts in the mail database (EmailProvider.db): Message rows with their Body and
 * Attachment rows, and the SyncMsg queue of local changes still to be sent to the server. Every
 * query passes its values as arguments.
 */
public class MessageDatasourceImpl extends BaseDatasource implements MessageDatasource {

    private static final String DB = "EmailProvider.db";
    private static final String T_MESSAGE = "Message";
    private static final String T_BODY = "Body";
    private static final String T_ATTACHMENT = "Attachment";
    /**
     * andTag hard-codes ',' in its SQL, so this separator and that literal must stay the same
     * character with no padding spaces.
     */
    private static final String TAG_SEPARATOR = ",";
    /**
     * loadHistoryMailsFromDB reads one row more than this to tell whether another page exists; the
     * tag variant reads exactly this many.
     */
    private static final int HISTORY_PAGE = 20;

    @Override
    protected String getDatabaseName() {
        return DB;
    }

    // ---------------------------------------------------------------- helpers

    private static Select messageSelect(long accountId) {
        // Every message query built here is restricted to one account, so a local id or server id
        // from another account matches nothing.
        Select select = new Select(Message.class, DB, T_MESSAGE);
        select.columnAnd("accountKey", accountId);
        return select;
    }

    private static Update messageUpdate(long accountId) {
        Update update = new Update(Message.class, DB, T_MESSAGE);
        update.columnAnd("accountKey", accountId);
        return update;
    }

    private static MailboxDatasource mailboxes() {
        return DatasourceCenter.getMailboxDatasource();
    }

    private static String packAddress(AliAddress address) {
        if (address == null || TextUtils.isEmpty(address.address)) {
            return null;
        }
        if (TextUtils.isEmpty(address.alias)) {
            return address.address;
        }
        return "\"" + address.alias.replace("\"", "") + "\" <" + address.address + ">";
    }

    /**
     * Entries that pack to null are skipped, and the rest are joined with ", ". When nothing is
     * left the result is null rather than an empty string, so null and empty input both store
     * null.
     */
    private static String packAddresses(List<AliAddress> addresses) {
        if (addresses == null || addresses.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (AliAddress address : addresses) {
            String packed = packAddress(address);
            if (packed != null) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(packed);
            }
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    private static String packModel(AddressModel model) {
        // Converts through AliAddress so that drafts and server mails are stored in the same
        // packed form.
        return model == null ? null : packAddress(new AliAddress(model.address, model.alias));
    }

    private static String packModels(List<AddressModel> models) {
        // A null list stays null. Null entries are dropped, and an all-null or empty list becomes
        // null through packAddresses.
        if (models == null) {
            return null;
        }
        List<AliAddress> list = new ArrayList<AliAddress>(models.size());
        for (AddressModel model : models) {
            if (model != null) {
                list.add(new AliAddress(model.address, model.alias));
            }
        }
        return packAddresses(list);
    }

    private static String joinTags(List<String> tags) {
        if (tags == null || tags.isEmpty()) {
            return null;
        }
        // LinkedHashSet removes duplicates but keeps first-seen order: [work, home, work] is
        // stored as work,home. Null or empty input stores null.
        return TextUtils.join(TAG_SEPARATOR, new LinkedHashSet<String>(tags));
    }

    private static List<String> splitTags(String tags) {
        // This is the inverse of joinTags, and it never returns null. Pieces are trimmed and blank
        // ones dropped, so "a, ,b" gives [a, b] and null gives [].
        List<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(tags)) {
            for (String tag : tags.split(TAG_SEPARATOR)) {
                if (!TextUtils.isEmpty(tag.trim())) {
                    list.add(tag.trim());
                }
            }
        }
        return list;
    }

    /** The meeting a mail carries (its calendar item as the server sent it), or null. */
    private static MailCalendarModel meetingOf(String meetingInfo) {
        if (TextUtils.isEmpty(meetingInfo)) {
            return null;
        }
        // The JSON parsed here is what saveMail stored from mail.calendar, so both sides use the
        // same Gson instance and the same Calendar type.
        com.alibaba.alimei.restfulapi.data.calendar.Calendar item = com.alibaba.alimei.restfulapi.support.GsonTools
                .getGsonInstance().fromJson(meetingInfo, com.alibaba.alimei.restfulapi.data.calendar.Calendar.class);
        List<com.alibaba.alimei.restfulapi.data.calendar.Event> events = item == null ? null : item.getEventList();
        if (events == null || events.isEmpty()) {
            return null;
        }
        // Only the first event is used; the event status and method come from the enclosing
        // calendar item rather than from the event.
        com.alibaba.alimei.restfulapi.data.calendar.Event event = events.get(0);
        MailCalendarModel meeting = new MailCalendarModel();
        meeting.startTime = event.startTime;
        meeting.endTime = event.endTime;
        meeting.allDayEvent = event.allDayEvent;
        meeting.organizerName = event.organizerName;
        meeting.organizerEmail = event.organizerEmail;
        meeting.subject = event.subject;
        meeting.location = event.location;
        meeting.eventStatus = item.getEventStatus();
        meeting.method = item.getMethod();
        meeting.body = event.body;
        return meeting;
    }

    private static void fillSnippet(Message msg, MailSnippetModel model) {
        // Shared by the snippet and detail builders, so a field added here appears in both. The
        // raw packed address strings are kept next to their parsed forms.
        model.setId(msg.mId);
        model.accountId = msg.mAccountKey;
        model.folderId = msg.mMailboxKey;
        model.serverId = msg.mServerId;
        model.messageId = msg.mMessageId;
        model.subject = msg.mSubject;
        model.snippet = msg.mSnippet;
        model.timeStamp = msg.mTimeStamp;
        model.isRead = msg.mFlagRead;
        model.isFavorite = msg.mFlagFavorite;
        // The reminder column holds an int (changeMailReminder writes 1 or 0), and any non-zero
        // value counts as set.
        model.isReminder = msg.mReminder != 0;
        model.hasAttachment = msg.mFlagAttachment;
        model.hasResourceAttachment = msg.hasResourceAttach;
        model.fromAddress = msg.mFrom;
        model.toAddress = msg.mTo;
        model.ccAddress = msg.mCc;
        model.from = TagPacker.parseAddress(msg.mFrom);
        model.to = TagPacker.parseAddressList(msg.mTo);
        model.cc = TagPacker.parseAddressList(msg.mCc);
        model.lastReadTimeStamp = msg.mLastReadTime;
        model.calendarServerId = msg.mCalendarId;
        model.calendar = meetingOf(msg.mMeetingInfo);
        model.conversationId = msg.mServerConversationId;
        model.conversationExtension = msg.conversationExtension;
        model.localExtension = msg.localExtension;
        model.tags = splitTags(msg.messageTags);
        model.statusCode = msg.localStatusCode;
        model.uid = msg.mUid;
        model.hasBeenRepliedTo = msg.hasReplied;
        model.hasBeenForwarded = msg.hasForwarded;
        model.priority = msg.priority;
        model.separatedSend = msg.separatedSend;
        // hasInvite is true when any bit of the incoming-meeting mask is set in the row's flags.
        // hasCalendarPart only requires a non-empty calendar id.
        model.hasInvite = (msg.mFlags & Message.MessageFlag.FLAG_INCOMING_MEETING_MASK) != 0;
        model.hasCalendarPart = !TextUtils.isEmpty(msg.mCalendarId);
        model.shouldLoadData = false;
    }

    private static MailSnippetModel buildSnippet(Message msg) {
        MailSnippetModel model = new MailSnippetModel(msg.mId);
        fillSnippet(msg, model);
        return model;
    }

    private static List<MailSnippetModel> buildSnippets(List<Message> messages) {
        List<MailSnippetModel> list = new ArrayList<MailSnippetModel>();
        if (messages != null) {
            for (Message msg : messages) {
                list.add(buildSnippet(msg));
            }
        }
        return list;
    }

    /**
     * Detail of a message row: the snippet fields and the bcc list; body and attachments are
     * added by the callers that read them.
     */
    public static MailDetailModel buildMailDetailModel(Message msg) {
        // Reuses fillSnippet and adds only what snippets leave out. A full load is recognised
        // solely by flagLoaded equal to FLAG_LOADED_COMPLETE; any other value counts as not
        // loaded.
        MailDetailModel model = new MailDetailModel(msg.mId);
        fillSnippet(msg, model);
        model.bcc = TagPacker.parseAddressList(msg.mBcc);
        model.hasMailHtmlBodyLoaded = msg.mFlagLoaded == Message.FLAG_LOADED_COMPLETE;
        return model;
    }

    /**
     * Fills a message row from a parsed RFC 822 message (an .eml file or a POP3 download).
     */
    public static void buildMessageFromPop3Message(Message msg, Pop3Message source, long accountId, long mailboxId) {
        // The POP3 uid becomes the server id, so queryMessageByServerId finds the mail by that uid
        // later.
        msg.mAccountKey = accountId;
        msg.mMailboxKey = mailboxId;
        msg.mServerId = source.getUid();
        msg.mSubject = source.getSubject();
        msg.mMessageId = source.getMessageId();
        long sent = source.getSentTime();
        // A sent time of zero or below falls back to the current time. The server timestamp
        // mirrors the chosen value so both sort the same way.
        msg.mTimeStamp = sent > 0 ? sent : System.currentTimeMillis();
        msg.mServerTimeStamp = msg.mTimeStamp;
        msg.mFrom = source.getPackedAddresses("From");
        AddressModel from = TagPacker.parseAddress(msg.mFrom);
        // The display name is the alias of the first parsed From address, and null when From is
        // missing or has no alias.
        msg.mDisplayName = from == null ? null : from.alias;
        msg.mTo = source.getPackedAddresses("To");
        msg.mCc = source.getPackedAddresses("Cc");
        msg.mBcc = source.getPackedAddresses("Bcc");
        msg.mReplyTo = source.getPackedAddresses("Reply-To");
        // The whole message is already local, so it is marked read and fully loaded and
        // queryAllUnloadedMails never lists it.
        msg.mFlagRead = true;
        msg.mFlagLoaded = Message.FLAG_LOADED_COMPLETE;
    }

    /**
     * Fills a body from the viewable parts of a parsed message: the HTML parts joined as the HTML
     * content (plain parts escaped into it), the plain parts joined as the text content; the
     * message's snippet is taken from them.
     */
    public static void buildMessageBodyFromPop3Message(Body body, Message msg, List<MessagePart> viewables) {
        // Parts are kept in their given order, and parts with null text are skipped; the list
        // itself must not be null. Plain parts go into both outputs. For example, plain "a<b"
        // followed by HTML "<p>x</p>" gives HTML "<pre>a&lt;b</pre><p>x</p>" and text "a<b".
        StringBuilder html = new StringBuilder();
        StringBuilder text = new StringBuilder();
        for (MessagePart part : viewables) {
            if (part.text == null) {
                continue;
            }
            if (part.isHtml()) {
                html.append(part.text);
            } else {
                text.append(part.text);
                html.append("<pre>").append(TextUtils.htmlEncode(part.text)).append("</pre>");
            }
        }
        // Empty builders store null, so a message without text parts gets a null text column
        // rather than "".
        body.mHtmlContent = html.length() == 0 ? null : html.toString();
        body.mTextContent = text.length() == 0 ? null : text.toString();
        msg.mSnippet = TagPacker.buildSummary(body.mHtmlContent, body.mTextContent);
    }

    /**
     * Fills a snippet that holds only its local id from its message row.
     */
    public static void loadMailSnippetModel(MailSnippetModel model) {
        // Snippets with a negative id are ignored. When the row is missing, the model is left
        // exactly as it was passed in.
        if (model == null || model.getId() < 0) {
            return;
        }
        Select select = new Select(Message.class, DB, T_MESSAGE);
        // The lookup goes by local id alone, with no account filter, because the model carries
        // only that id.
        select.columnAnd(Message.ID, model.getId());
        Message msg = select.executeSingle();
        if (msg != null) {
            fillSnippet(msg, model);
        }
    }

    private static Body queryBody(long messageId) {
        // Each message is expected to have at most one Body row; saveBody keeps it that way by
        // updating an existing row rather than inserting a second.
        Select select = new Select(Body.class, DB, T_BODY);
        select.columnAnd("messageKey", messageId);
        return select.executeSingle();
    }

    private static List<AttachmentModel> queryAttachments(long messageId) {
        Select select = new Select(Attachment.class, DB, T_ATTACHMENT);
        select.columnAnd("messageKey", messageId);
        List<Attachment> rows = select.execute();
        List<AttachmentModel> list = new ArrayList<AttachmentModel>();
        if (rows != null) {
            for (Attachment row : rows) {
                // Row-to-model conversion is delegated so that attachments read here match those
                // read elsewhere through AttachmentDatasourceImpl.
                list.add(AttachmentDatasourceImpl.buildAttachmentModel(row));
            }
        }
        return list;
    }

    private static MailDetailModel buildFullDetail(Message msg) {
        // A null row yields null. A missing body leaves both contents null, while the attachments
        // are always a list, possibly empty.
        if (msg == null) {
            return null;
        }
        MailDetailModel model = buildMailDetailModel(msg);
        Body body = queryBody(msg.mId);
        if (body != null) {
            model.htmlContent = body.mHtmlContent;
            model.textContent = body.mTextContent;
        }
        model.attachments = queryAttachments(msg.mId);
        return model;
    }

    private static void saveBody(long messageId, String html, String text) {
        // A new Body row takes both values as given, nulls included. An existing row has only its
        // non-null columns changed, so updateMailHtmlBody, which passes null text, leaves the
        // stored text as it was.
        Body body = queryBody(messageId);
        if (body == null) {
            body = new Body();
            body.mMessageKey = messageId;
            body.mHtmlContent = html;
            body.mTextContent = text;
            body.save();
            return;
        }
        Update update = new Update(Body.class, DB, T_BODY);
        if (html != null) {
            update.addUpdateColumn("htmlContent", html);
        }
        if (text != null) {
            update.addUpdateColumn("textContent", text);
        }
        update.columnAnd("messageKey", messageId);
        update.execute();
    }

    /**
     * The type is 0 for the regular attachment list and 1 for the resource list, as saveMail
     * passes them.
     */
    private static void saveAttachments(long accountId, long messageId, List<Attach> attachments, int type) {
        if (attachments == null) {
            return;
        }
        for (Attach attach : attachments) {
            // The duplicate check on messageKey plus attachment_id lets the same server mail be
            // saved repeatedly without adding rows; existing rows are never refreshed.
            Select exist = new Select(Attachment.class, DB, T_ATTACHMENT);
            exist.columnAnd("messageKey", messageId);
            exist.columnAnd("attachment_id", attach.id);
            if (exist.isExist()) {
                continue;
            }
            Attachment row = new Attachment();
            row.mAccountKey = accountId;
            row.mMessageKey = messageId;
            row.mAttachmentId = attach.id;
            row.mFileName = attach.name;
            row.contentType = attach.contentType;
            row.mMimeType = attach.contentType;
            row.mContentId = attach.contentId;
            row.mEncoding = attach.encoding;
            row.partId = attach.partId;
            row.mSize = attach.size;
            row.mImageWidth = attach.width;
            row.mImageHeight = attach.height;
            row.mTempLoaction = attach.tempLocation;
            row.originId = attach.originId;
            row.originSpaceId = attach.originSpaceId;
            row.originToken = attach.originToken;
            row.attachmentType = type;
            row.save();
        }
    }

    /**
     * The meaning of data, data1 and data2 depends on the type. Callers put a folder server id or
     * tag in data, a read, favorite or tag-added flag in data1, and a local folder or message id
     * in data2.
     */
    private static void addSync(long accountId, String itemId, int type, String data, boolean data1, long data2) {
        MessageSync sync = new MessageSync();
        sync.accountId = accountId;
        sync.itemId = itemId;
        sync.type = type;
        sync.data = data;
        sync.data1 = data1;
        sync.data2 = data2;
        sync.lastsynctime = System.currentTimeMillis();
        sync.save();
    }

    /**
     * Writes a server mail into its message row (inserting it when new) and returns the row, or
     * null when its folder is not known locally.
     */
    private Message saveMail(long accountId, long defaultFolderId, Mail mail, boolean[] added) {
        // Mails without an item id cannot be matched to a row and are dropped; the caller treats
        // null as nothing saved.
        if (mail == null || TextUtils.isEmpty(mail.getItemId())) {
            return null;
        }
        // A folder id sent by the server wins when it maps to a local mailbox. Otherwise the
        // caller's default applies, and the change lists pass -1 for that default.
        long folderId = defaultFolderId;
        if (!TextUtils.isEmpty(mail.folderId)) {
            Mailbox box = mailboxes().queryMailboxByServerId(accountId, mail.folderId);
            if (box != null) {
                folderId = box.mId;
            }
        }
        Message msg = queryMessageByServerId(accountId, mail.getItemId());
        boolean isNew = msg == null;
        // A mail not yet stored needs a folder. With no resolvable folder (for example a change
        // entry for an unknown mail without folderId) nothing is inserted.
        if (isNew) {
            if (folderId < 0) {
                return null;
            }
            msg = new Message();
            msg.mAccountKey = accountId;
            msg.mServerId = mail.getItemId();
        }
        // With folder -1 an existing row keeps its current folder, so change lists that carry no
        // folderId do not move mails.
        if (folderId >= 0) {
            msg.mMailboxKey = folderId;
        }
        // Fields are merged: only values the server sent overwrite the row. A read-status change
        // therefore keeps the subject, addresses and body already stored.
        if (mail.subject != null) {
            msg.mSubject = mail.subject;
        }
        if (mail.date > 0) {
            msg.mTimeStamp = mail.date;
            msg.mServerTimeStamp = mail.date;
        }
        if (mail.from != null) {
            msg.mFrom = packAddress(mail.from);
            msg.mDisplayName = TagPacker.getDisplayName(mail.from);
        }
        if (mail.to != null) {
            msg.mTo = packAddresses(mail.to);
        }
        if (mail.cc != null) {
            msg.mCc = packAddresses(mail.cc);
        }
        if (mail.bcc != null) {
            msg.mBcc = packAddresses(mail.bcc);
        }
        if (mail.replyTo != null) {
            msg.mReplyTo = packAddresses(mail.replyTo);
        }
        if (mail.read != null) {
            msg.mFlagRead = mail.read;
        }
        if (mail.replied != null) {
            msg.hasReplied = mail.replied;
        }
        if (mail.forwarded != null) {
            msg.hasForwarded = mail.forwarded;
        }
        // A server summary wins. Otherwise the snippet is built from the body only for new rows,
        // so later body-only updates keep the existing snippet.
        if (mail.summary != null) {
            msg.mSnippet = mail.summary;
        } else if (isNew && (mail.bodyHTML != null || mail.bodyPlain != null)) {
            msg.mSnippet = TagPacker.buildSummary(mail.bodyHTML, mail.bodyPlain);
        }
        if (mail.messageId != null) {
            msg.mMessageId = mail.messageId;
        }
        if (mail.sessionId != null) {
            msg.mServerConversationId = mail.sessionId;
        }
        if (mail.calendar != null) {
            // The calendar object is stored as JSON for meetingOf to parse later, and its item id
            // becomes the calendar id that sets hasCalendarPart.
            msg.mMeetingInfo = com.alibaba.alimei.restfulapi.support.GsonTools.getGsonInstance().toJson(mail.calendar);
            msg.mCalendarId = mail.calendar.getItemId();
        }
        // An explicit hasAttach flag wins; otherwise the flag is derived from whether the
        // attachment list is non-empty, and when neither is sent it stays unchanged.
        if (mail.hasAttach != null) {
            msg.mFlagAttachment = mail.hasAttach;
        } else if (mail.attachList != null) {
            msg.mFlagAttachment = !mail.attachList.isEmpty();
        }
        if (mail.resourceList != null) {
            msg.hasResourceAttach = !mail.resourceList.isEmpty();
        }
        if (mail.tags != null) {
            // An empty tag list clears the stored tags to null and sets messageHasTag to false; a
            // null list leaves both unchanged.
            msg.messageTags = joinTags(mail.tags);
            msg.messageHasTag = !mail.tags.isEmpty();
        }
        if (mail.flagList != null) {
            // Only the value 1 in flagList marks a favorite, and a list without it clears the
            // favorite.
            msg.mFlagFavorite = mail.flagList.contains(1);
        }
        // Unlike the fields above, priority and the two send options are always overwritten, even
        // on partial change entries.
        msg.priority = mail.priority;
        msg.separatedSend = mail.separatedSend;
        msg.timingSend = mail.timingSend;
        // A uid of zero or below keeps the stored uid, so queryMinImapUid is unaffected by mails
        // that carry no uid.
        if (mail.uid > 0) {
            msg.mUid = mail.uid;
        }
        // The id must be written back before the body and attachments are saved, since both are
        // keyed on it; for a new row storeMessage returns the inserted id.
        msg.mId = storeMessage(msg);
        // Whenever a body is present it is stored, and the row is marked complete both in the
        // database and on the returned object, so the snippet built from it is current.
        if (mail.bodyHTML != null || mail.bodyPlain != null) {
            saveBody(msg.mId, mail.bodyHTML, mail.bodyPlain);
            updateLoaded(msg.mId, Message.FLAG_LOADED_COMPLETE);
            msg.mFlagLoaded = Message.FLAG_LOADED_COMPLETE;
        }
        saveAttachments(accountId, msg.mId, mail.attachList, 0);
        saveAttachments(accountId, msg.mId, mail.resourceList, 1);
        // added is an out-parameter. It is written only when a row was saved, and callers use it
        // to report the mail as added rather than changed.
        if (added != null) {
            added[0] = isNew;
        }
        return msg;
    }

    /**
     * Inserts a new message row, or writes every stored field of an existing one (save() always
     * inserts); returns the row id.
     */
    private static long storeMessage(Message msg) {
        // Ids of zero or below mean not yet stored, and save() returns the new row id.
        if (msg.mId <= 0) {
            return msg.save();
        }
        // Only the columns listed here are written, so lastReadTime, reminder and accountKey keep
        // their stored values across sync updates. The forwarded and replied flags go into the
        // sync_status and datastatus columns.
        Update update = new Update(Message.class, DB, T_MESSAGE);
        update.addUpdateColumn("displayName", msg.mDisplayName);
        update.addUpdateColumn("timeStamp", msg.mTimeStamp);
        update.addUpdateColumn("subject", msg.mSubject);
        update.addUpdateColumn("flagRead", msg.mFlagRead);
        update.addUpdateColumn("flagFavorite", msg.mFlagFavorite);
        update.addUpdateColumn("flagAttachment", msg.mFlagAttachment);
        update.addUpdateColumn("flagAttach", msg.hasResourceAttach);
        update.addUpdateColumn("flags", msg.mFlags);
        update.addUpdateColumn("syncServerId", msg.mServerId);
        update.addUpdateColumn("syncServerTimeStamp", msg.mServerTimeStamp);
        update.addUpdateColumn("messageId", msg.mMessageId);
        update.addUpdateColumn("mailboxKey", msg.mMailboxKey);
        update.addUpdateColumn("fromList", msg.mFrom);
        update.addUpdateColumn("toList", msg.mTo);
        update.addUpdateColumn("ccList", msg.mCc);
        update.addUpdateColumn("bccList", msg.mBcc);
        update.addUpdateColumn("replyToList", msg.mReplyTo);
        update.addUpdateColumn("snippet", msg.mSnippet);
        update.addUpdateColumn("flagLoaded", msg.mFlagLoaded);
        update.addUpdateColumn("conversationId", msg.mServerConversationId);
        update.addUpdateColumn("meetingInfo", msg.mMeetingInfo);
        update.addUpdateColumn("calendarId", msg.mCalendarId);
        update.addUpdateColumn("messageType", msg.messageHasTag);
        update.addUpdateColumn("messageTag", msg.messageTags);
        update.addUpdateColumn("sync_status", msg.hasForwarded);
        update.addUpdateColumn("datastatus", msg.hasReplied);
        update.addUpdateColumn("conversation_extension", msg.conversationExtension);
        update.addUpdateColumn("lstatus_code", msg.localStatusCode);
        update.addUpdateColumn("extend_header", msg.extendHeader);
        update.addUpdateColumn("local_extension", msg.localExtension);
        update.addUpdateColumn("priority", msg.priority);
        update.addUpdateColumn("separated_send", msg.separatedSend);
        update.addUpdateColumn("timing_send", msg.timingSend);
        update.addUpdateColumn("uid", msg.mUid);
        update.columnAnd(Message.ID, msg.mId);
        update.execute();
        return msg.mId;
    }

    private static void updateLoaded(long messageId, int loaded) {
        Update update = new Update(Message.class, DB, T_MESSAGE);
        update.addUpdateColumn("flagLoaded", loaded);
        update.columnAnd(Message.ID, messageId);
        update.execute();
    }

    /**
     * The Body and Attachment rows are removed before the Message row. Queued MessageSync entries
     * for the mail are not touched.
     */
    private static void deleteMessageRows(Message msg) {
        Delete body = new Delete(Body.class, DB, T_BODY);
        body.columnAnd("messageKey", msg.mId);
        body.execute();
        Delete attachments = new Delete(Attachment.class, DB, T_ATTACHMENT);
        attachments.columnAnd("messageKey", msg.mId);
        attachments.execute();
        Delete message = new Delete(Message.class, DB, T_MESSAGE);
        message.columnAnd(Message.ID, msg.mId);
        message.execute();
    }

    private void notifyChanged(MailGroupModel group) {
        if (group != null) {
            DatasourceCenter.getInstance().notifyMailChanged(group);
        }
    }

    // ---------------------------------------------------------------- sync results

    @Override
    public MailGroupModel handleMailSyncResults(long accountId, String accountName, long folderId, boolean isFirstSync,
            boolean needUploadSync, SyncMailResult result, boolean uploadOldestItemId, boolean needNotify,
            boolean isTagSync, int changeReason, AbsApiImpl api) {
        // A change reason of 0 is reported as Sync; any other value is passed through unchanged. A
        // null result returns an empty group without notifying.
        MailGroupModel group = new MailGroupModel(accountId, accountName, folderId,
                changeReason == 0 ? MailGroupModel.Sync : changeReason);
        if (result == null) {
            return group;
        }
        applySyncResult(accountId, folderId, result, group);
        // After the merge, the server id of the folder's oldest local mail by timeStamp is stored
        // on the Mailbox row; this is skipped when the mailbox or any mail is missing.
        if (uploadOldestItemId && folderId >= 0) {
            Message oldest = queryOldestMail(accountId, folderId);
            Mailbox box = mailboxes().queryMailboxById(folderId);
            if (box != null && oldest != null) {
                Update update = new Update(Mailbox.class, DB, "Mailbox");
                update.addUpdateColumn("messageOldestServerId", oldest.mServerId);
                update.columnAnd(Mailbox.ID, folderId);
                update.execute();
            }
        }
        if (needNotify) {
            notifyChanged(group);
        }
        return group;
    }

    @Override
    public MailGroupModel handleMailSyncResults(long accountId, String accountName, long[] folderIds,
            boolean[] isFirstSync, boolean[] needUploadSync, SyncMailResult[] results, boolean[] uploadOldestItemId,
            boolean[] needNotify, boolean isTagSync, int changeReason, AbsApiImpl api) {
        // All folders share one group, and only a single notification is sent for the batch.
        MailGroupModel group = new MailGroupModel(accountId, accountName,
                changeReason == 0 ? MailGroupModel.Sync : changeReason);
        if (folderIds == null || results == null) {
            return group;
        }
        boolean notify = false;
        // Folders and results are paired by index up to the shorter array, and null results are
        // skipped.
        for (int i = 0; i < folderIds.length && i < results.length; i++) {
            if (results[i] != null) {
                applySyncResult(accountId, folderIds[i], results[i], group);
                // A null needNotify array means notify. Otherwise only applied results count: with
                // results [r0, null] and needNotify [false, true], r0 is applied, index 1 is
                // skipped, and nothing is sent.
                notify |= needNotify == null || (i < needNotify.length && needNotify[i]);
            }
        }
        if (notify) {
            notifyChanged(group);
        }
        return group;
    }

    private void applySyncResult(long accountId, long folderId, SyncMailResult result, MailGroupModel group) {
        // The sync key and the current time are stored before the mails are merged, and only when
        // the folder is known and the server returned a key.
        if (folderId >= 0 && result.getSyncKey() != null) {
            mailboxes().updateSyncKey(accountId, folderId, result.getSyncKey(), System.currentTimeMillis());
        }
        // One flag array is reused for every saveMail call. Each successful save overwrites it
        // before it is read.
        boolean[] added = new boolean[1];
        List<Mail> list = result.getAddedMails();
        if (list != null) {
            // Added mails default to the synced folder. One that already exists locally is
            // reported as changed rather than added.
            for (Mail mail : list) {
                Message msg = saveMail(accountId, folderId, mail, added);
                if (msg != null) {
                    if (added[0]) {
                        group.addAddedMail(buildSnippet(msg));
                    } else {
                        group.addChangedMails(buildSnippet(msg));
                    }
                }
            }
        }
        // The five change lists are applied in this order, each with no default folder. A mail
        // present in several lists is saved and reported once per list, and one inserted from a
        // change list is reported as changed.
        List<List<Mail>> changes = Arrays.asList(result.getChangedMails(), result.getChangeReadMails(),
                result.getChangeFavoriteMails(), result.getMoveMails(), result.getSendStatusMails());
        for (List<Mail> changed : changes) {
            if (changed == null) {
                continue;
            }
            for (Mail mail : changed) {
                Message msg = saveMail(accountId, -1, mail, added);
                if (msg != null) {
                    group.addChangedMails(buildSnippet(msg));
                }
            }
        }
        List<Mail> deleted = result.getDeleteMails();
        if (deleted != null) {
            for (Mail mail : deleted) {
                // The snippet is built from the row read before deletion, so listeners receive its
                // last stored state.
                Message msg = mail == null ? null : queryMessageByServerId(accountId, mail.getItemId());
                if (msg != null) {
                    deleteMessageRows(msg);
                    group.addDeletedMails(buildSnippet(msg));
                }
            }
        }
    }

    @Override
    public void handleSearchMailResult(long accountId, String accountName, String tag, MailSearchResult result) {
        if (result == null || result.getMailList() == null) {
            return;
        }
        MailGroupModel group = new MailGroupModel(accountId, accountName, MailGroupModel.Other);
        for (Mail mail : result.getMailList()) {
            // When a tag is given, it is appended to each result mail whose tags lack it. Because
            // mail.tags is replaced, saveMail stores the mail's tags plus this tag and overwrites
            // the stored tags.
            if (mail != null && tag != null && (mail.tags == null || !mail.tags.contains(tag))) {
                List<String> tags = mail.tags == null ? new ArrayList<String>() : new ArrayList<String>(mail.tags);
                tags.add(tag);
                mail.tags = tags;
            }
            boolean[] added = new boolean[1];
            Message msg = saveMail(accountId, -1, mail, added);
            if (msg != null) {
                if (added[0]) {
                    group.addAddedMail(buildSnippet(msg));
                } else {
                    group.addChangedMails(buildSnippet(msg));
                }
            }
        }
        // The group is never null here, so listeners are notified even when no mail was saved.
        notifyChanged(group);
    }

    @Override
    public void handleLoadMailDetail(long accountId, String accountName, Mail mail) {
        // A null flag array means new and existing mails alike are reported as changed. Nothing is
        // sent when the mail could not be saved.
        Message msg = saveMail(accountId, -1, mail, null);
        if (msg != null) {
            MailGroupModel group = new MailGroupModel(accountId, accountName, MailGroupModel.Other);
            group.addChangedMails(buildSnippet(msg));
            notifyChanged(group);
        }
    }

    @Override
    public void handleLoadSearchMailDetail(String accountName, long accountId, Mail mail) {
        // Only the argument order differs from handleLoadMailDetail.
        handleLoadMailDetail(accountId, accountName, mail);
    }

    @Override
    public MailGroupModel addOrUpdateMail(String accountName, long accountId, Mail mail) {
        // Listeners are notified only when a mail was saved, but the group is always returned,
        // possibly empty.
        MailGroupModel group = new MailGroupModel(accountId, accountName, MailGroupModel.Other);
        boolean[] added = new boolean[1];
        Message msg = saveMail(accountId, -1, mail, added);
        if (msg != null) {
            if (added[0]) {
                group.addAddedMail(buildSnippet(msg));
            } else {
                group.addChangedMails(buildSnippet(msg));
            }
            notifyChanged(group);
        }
        return group;
    }

    @Override
    public long queryMinImapUid(long accountId, long folderId) {
        Select select = messageSelect(accountId);
        select.columnAnd("mailboxKey", folderId);
        // Rows with uid 0, which resetImapUid writes, are excluded. The result is 0 when no row of
        // the folder has a uid.
        select.and("uid > ?", 0);
        select.orderBy("uid ASC");
        select.limit(1);
        Message msg = select.executeSingle();
        return msg == null ? 0 : msg.mUid;
    }

    @Override
    public void resetImapUid(long accountId, String accountName) {
        // No folder filter is applied, so every message of the account loses its uid.
        Update update = messageUpdate(accountId);
        update.addUpdateColumn("uid", 0);
        update.execute();
    }

    @Override
    public void resetFoldersSyncKey(long accountId, String accountName) {
        Update update = new Update(Mailbox.class, DB, "Mailbox");
        // Every mailbox of the account receives the string "0" as its sync key.
        update.addUpdateColumn("syncKey", "0");
        update.columnAnd("accountKey", accountId);
        update.execute();
    }

    // ---------------------------------------------------------------- single mails

    @Override
    public Message queryMessageByServerId(long accountId, String serverId) {
        // An empty or null server id returns null without running a query, which lets callers pass
        // ids of unsent local drafts.
        if (TextUtils.isEmpty(serverId)) {
            return null;
        }
        Select select = messageSelect(accountId);
        select.columnAnd("syncServerId", serverId);
        return select.executeSingle();
    }

    @Override
    public Message queryMessageById(long accountId, long messageId) {
        Select select = messageSelect(accountId);
        select.columnAnd(Message.ID, messageId);
        return select.executeSingle();
    }

    @Override
    public Message queryOldestMail(long accountId, long folderId) {
        Select select = messageSelect(accountId);
        select.columnAnd("mailboxKey", folderId);
        // Age is judged by the local timeStamp, not by the server timestamp.
        select.orderBy("timeStamp ASC");
        select.limit(1);
        return select.executeSingle();
    }

    @Override
    public MailSnippetModel queryMessageByMessageId(long accountId, long messageId) {
        Message msg = queryMessageById(accountId, messageId);
        return msg == null ? null : buildSnippet(msg);
    }

    @Override
    public MailDetailModel queryMailDetailById(long accountId, long messageId) {
        return buildFullDetail(queryMessageById(accountId, messageId));
    }

    @Override
    public MailDetailModel queryMailDetailByServerId(long accountId, String serverId) {
        return buildFullDetail(queryMessageByServerId(accountId, serverId));
    }

    @Override
    public MailDetailModel queryMailBody(long accountId, String serverId) {
        // Returns the full detail, including the attachments, not only the body.
        return queryMailDetailByServerId(accountId, serverId);
    }

    @Override
    public String queryMailHtmlBody(long accountId, String serverId) {
        Message msg = queryMessageByServerId(accountId, serverId);
        if (msg == null) {
            return null;
        }
        Body body = queryBody(msg.mId);
        return body == null ? null : body.mHtmlContent;
    }

    @Override
    public void updateMailBody(long accountId, String serverId, String htmlBody, String textBody) {
        // Unknown server ids do nothing. Otherwise the row is marked fully loaded, whatever the
        // contents were.
        Message msg = queryMessageByServerId(accountId, serverId);
        if (msg != null) {
            saveBody(msg.mId, htmlBody, textBody);
            updateLoaded(msg.mId, Message.FLAG_LOADED_COMPLETE);
        }
    }

    @Override
    public void updateMailHtmlBody(long accountId, String serverId, String htmlBody) {
        updateMailBody(accountId, serverId, htmlBody, null);
    }

    @Override
    public void updateMailSummary(long accountId, String accountName, long messageId, String summary) {
        // The value is written directly with no notification and no queued change.
        Update update = messageUpdate(accountId);
        update.addUpdateColumn("snippet", summary);
        update.columnAnd(Message.ID, messageId);
        update.execute();
    }

    @Override
    public void updateMailReadTimestamp(long accountId, String serverId, long timestamp) {
        // Only this method writes lastReadTime, and storeMessage leaves it alone, so the
        // recent-read list used by queryAllRecentReadMails survives sync updates.
        Update update = messageUpdate(accountId);
        update.addUpdateColumn("lastReadTime", timestamp);
        update.columnAnd("syncServerId", serverId);
        update.execute();
    }

    @Override
    public Map<String, FolderModel> queryMailFoldersByServerId(long accountId, String... serverIds) {
        Map<String, FolderModel> map = new HashMap<String, FolderModel>();
        if (serverIds == null) {
            return map;
        }
        // Each id costs one message lookup and one folder lookup. Unknown ids, or ids whose folder
        // is gone, are left out of the map, and repeated ids collapse into one entry.
        for (String serverId : serverIds) {
            Message msg = queryMessageByServerId(accountId, serverId);
            if (msg != null) {
                FolderModel folder = mailboxes().queryFolderById(accountId, msg.mMailboxKey);
                if (folder != null) {
                    map.put(serverId, folder);
                }
            }
        }
        return map;
    }

    @Override
    public List<String> queryMailItemIdsByFolderId(long accountId, long folderId) {
        Select select = messageSelect(accountId);
        select.columnAnd("mailboxKey", folderId);
        List<Message> rows = select.execute();
        List<String> ids = new ArrayList<String>();
        if (rows != null) {
            for (Message msg : rows) {
                // Rows without a server id are left out of the list.
                if (!TextUtils.isEmpty(msg.mServerId)) {
                    ids.add(msg.mServerId);
                }
            }
        }
        return ids;
    }

    // ---------------------------------------------------------------- lists

    @Override
    public List<MailSnippetModel> queryAllLocalMails(long accountId, long folderId) {
        // A null conversation id adds no conversation filter.
        return queryAllLocalMails(accountId, folderId, null);
    }

    @Override
    public List<MailSnippetModel> queryAllLocalMails(long accountId, long folderId, String conversationId) {
        Select select = messageSelect(accountId);
        // A negative folder id searches every folder of the account.
        if (folderId >= 0) {
            select.columnAnd("mailboxKey", folderId);
        }
        if (conversationId != null) {
            select.columnAnd("conversationId", conversationId);
        }
        select.orderBy("timeStamp DESC");
        return buildSnippets(select.<Message>execute());
    }

    @Override
    public List<MailDetailModel> queryLocalMails(int limit, long accountId) {
        // Each row runs two more queries, one for the body and one for the attachments, so a large
        // limit multiplies the database work.
        Select select = messageSelect(accountId);
        select.orderBy("timeStamp DESC");
        if (limit > 0) {
            select.limit(limit);
        }
        List<Message> rows = select.execute();
        List<MailDetailModel> list = new ArrayList<MailDetailModel>();
        if (rows != null) {
            for (Message msg : rows) {
                list.add(buildFullDetail(msg));
            }
        }
        return list;
    }

    @Override
    public List<MailDetailModel> queryAllUnloadedMails(long accountId) {
        Select select = messageSelect(accountId);
        // Every state other than complete counts as unloaded. The models carry no body or
        // attachments, since those rows are what is still missing.
        select.and("flagLoaded <> ?", Message.FLAG_LOADED_COMPLETE);
        select.orderBy("timeStamp DESC");
        List<Message> rows = select.execute();
        List<MailDetailModel> list = new ArrayList<MailDetailModel>();
        if (rows != null) {
            for (Message msg : rows) {
                list.add(buildMailDetailModel(msg));
            }
        }
        return list;
    }

    @Override
    public List<MailSnippetModel> queryAllLocalFavoriteMails(long accountId) {
        Select select = messageSelect(accountId);
        select.columnAnd("flagFavorite", true);
        select.orderBy("timeStamp DESC");
        return buildSnippets(select.<Message>execute());
    }

    @Override
    public List<MailSnippetModel> queryAllRecentReadMails(long accountId) {
        Select select = messageSelect(accountId);
        // Mails never opened keep lastReadTime 0 and are excluded.
        select.and("lastReadTime > ?", 0);
        select.orderBy("lastReadTime DESC");
        return buildSnippets(select.<Message>execute());
    }

    private static void andTag(Select select, String tag) {
        // Commas are added around the stored list so the tag must match a whole element. Stored
        // "work,home" becomes ",work,home," and matches tag home, while hom or ome do not match. A
        // null messageTag makes the concatenation NULL and never matches.
        select.and("(',' || messageTag || ',') LIKE ?", "%," + tag + ",%");
    }

    @Override
    public List<MailSnippetModel> queryAllLocalMailsByTag(long accountId, String tag) {
        // -1 removes the folder filter in queryLocalMailsByTag.
        return queryLocalMailsByTag(accountId, -1, tag);
    }

    @Override
    public List<MailSnippetModel> queryLocalMailsByTag(long accountId, long folderId, String tag) {
        Select select = messageSelect(accountId);
        if (folderId >= 0) {
            select.columnAnd("mailboxKey", folderId);
        }
        andTag(select, tag);
        select.orderBy("timeStamp DESC");
        return buildSnippets(select.<Message>execute());
    }

    @Override
    public boolean hasLocalTagMail(long accountId, String tag) {
        Select select = messageSelect(accountId);
        andTag(select, tag);
        return select.isExist();
    }

    @Override
    public int queryTagNewMailCounts(long accountId, String tag, boolean isConversation) {
        Select select = messageSelect(accountId);
        andTag(select, tag);
        select.columnAnd("flagRead", false);
        // Without conversation mode, the count is of unread tagged rows.
        if (!isConversation) {
            return select.count();
        }
        List<Message> rows = select.execute();
        LinkedHashSet<String> keys = new LinkedHashSet<String>();
        if (rows != null) {
            for (Message msg : rows) {
                // Conversation mode counts distinct conversations, and a mail without one counts
                // alone under a "#"+id key. For example, three unread mails, two in conversation
                // c1 and one with none, count as 2.
                keys.add(TextUtils.isEmpty(msg.mServerConversationId) ? "#" + msg.mId : msg.mServerConversationId);
            }
        }
        return keys.size();
    }

    @Override
    public List<MailSnippetModel> queryLocalMailsByPage(long accountId, String accountName, boolean withConversation,
            int limit, int offset) {
        Select select = messageSelect(accountId);
        select.orderBy("timeStamp DESC");
        // A limit of zero or below returns every row, and the offset is applied only when
        // positive.
        if (limit > 0) {
            select.limit(limit);
        }
        if (offset > 0) {
            select.offset(offset);
        }
        List<MailSnippetModel> list = buildSnippets(select.<Message>execute());
        // Only the returned models lose their conversation id; the stored rows keep it.
        if (!withConversation) {
            for (MailSnippetModel model : list) {
                model.conversationId = null;
            }
        }
        return list;
    }

    @Override
    public List<MailSnippetModel> loadHistoryMailsFromDB(long accountId, long folderId, String oldestServerId) {
        List<MailSnippetModel> list = new ArrayList<MailSnippetModel>();
        loadHistoryMailsFromDB(accountId, folderId, oldestServerId, list);
        return list;
    }

    @Override
    public boolean loadHistoryMailsFromDB(long accountId, long folderId, String oldestServerId,
            List<MailSnippetModel> outMails) {
        Select select = messageSelect(accountId);
        select.columnAnd("mailboxKey", folderId);
        // An unknown or null oldest server id adds no time bound, so the newest page of the folder
        // is returned.
        Message oldest = queryMessageByServerId(accountId, oldestServerId);
        if (oldest != null) {
            select.and("timeStamp < ?", oldest.mTimeStamp);
        }
        select.orderBy("timeStamp DESC");
        select.limit(HISTORY_PAGE + 1);
        List<MailSnippetModel> list = buildSnippets(select.<Message>execute());
        // One extra row is read to detect more. When 21 rows come back, 20 are returned and the
        // result is true; when 20 or fewer come back, all are returned and the result is false.
        boolean hasMore = list.size() > HISTORY_PAGE;
        if (hasMore) {
            list = list.subList(0, HISTORY_PAGE);
        }
        if (outMails != null) {
            // Rows are appended to outMails, and anything the caller put there before is kept.
            outMails.addAll(list);
        }
        return hasMore;
    }

    /**
     * One page of older mails for each folder; true when any folder holds more than a page.
     */
    @Override
    public boolean loadHistoryMailsFromDB(long accountId, long[] folderIds, String[] oldestServerIds,
            List<MailSnippetModel> outMails) {
        boolean hasMore = false;
        if (folderIds == null) {
            return false;
        }
        for (int i = 0; i < folderIds.length; i++) {
            // A missing or short oldestServerIds array gives null for that folder, meaning its
            // newest page. Pages are appended folder by folder, not merged by time.
            String oldest = oldestServerIds != null && i < oldestServerIds.length ? oldestServerIds[i] : null;
            hasMore |= loadHistoryMailsFromDB(accountId, folderIds[i], oldest, outMails);
        }
        return hasMore;
    }

    @Override
    public List<MailSnippetModel> loadHistoryMailsFromDBByTag(long accountId, String tag, long endTime) {
        Select select = messageSelect(accountId);
        andTag(select, tag);
        // An endTime of zero or below starts from the newest tagged mail. Exactly one page is
        // read, with no signal of whether more exist.
        if (endTime > 0) {
            select.and("timeStamp < ?", endTime);
        }
        select.orderBy("timeStamp DESC");
        select.limit(HISTORY_PAGE);
        return buildSnippets(select.<Message>execute());
    }

    @Override
    public List<MailSnippetModel> searchLocalMails(long accountId, String keyword, int searchType) {
        // A limit of -1 turns paging off, so every match is returned.
        return searchLocalMailsByPage(accountId, keyword, searchType, -1, 0);
    }

    /**
     * searchType: 1 subject, 2 sender, 3 recipients, anything else all of these and the snippet.
     */
    @Override
    public List<MailSnippetModel> searchLocalMailsByPage(long accountId, String keyword, int searchType, int limit,
            int offset) {
        // An empty keyword returns an empty list rather than matching every mail.
        if (TextUtils.isEmpty(keyword)) {
            return new ArrayList<MailSnippetModel>();
        }
        // Matching is a substring search on the packed address strings, so sender and recipient
        // searches also hit alias text.
        String like = "%" + keyword + "%";
        Select select = messageSelect(accountId);
        switch (searchType) {
            case 1:
                select.and("subject LIKE ?", like);
                break;
            case 2:
                select.and("fromList LIKE ?", like);
                break;
            case 3:
                select.and("(toList LIKE ? OR ccList LIKE ?)", like, like);
                break;
            default:
                select.and("(subject LIKE ? OR fromList LIKE ? OR toList LIKE ? OR ccList LIKE ? OR snippet LIKE ?)",
                        like, like, like, like, like);
                break;
        }
        select.orderBy("timeStamp DESC");
        // Here an offset applies only together with a positive limit, unlike
        // queryLocalMailsByPage.
        if (limit > 0) {
            select.limit(limit);
            if (offset > 0) {
                select.offset(offset);
            }
        }
        return buildSnippets(select.<Message>execute());
    }

    @Override
    public List<MailSnippetModel> queryCommunicateMails(long accountId, String email) {
        if (TextUtils.isEmpty(email)) {
            return new ArrayList<MailSnippetModel>();
        }
        String like = "%" + email + "%";
        Select select = messageSelect(accountId);
        select.and("(fromList LIKE ? OR toList LIKE ? OR ccList LIKE ?)", like, like, like);
        select.orderBy("timeStamp DESC");
        return buildSnippets(select.<Message>execute());
    }

    @Override
    public List<MailSnippetModel> queryRelatedMails(long accountId, String serverId) {
        Message msg = queryMessageByServerId(accountId, serverId);
        // Unknown mails, or mails without a conversation, yield an empty list. Otherwise the
        // result includes the given mail itself.
        if (msg == null || TextUtils.isEmpty(msg.mServerConversationId)) {
            return new ArrayList<MailSnippetModel>();
        }
        Select select = messageSelect(accountId);
        select.columnAnd("conversationId", msg.mServerConversationId);
        select.orderBy("timeStamp DESC");
        return buildSnippets(select.<Message>execute());
    }

    @Override
    public AttachmentModel queryAttachmentByConentUri(long accountId, String contentUri) {
        if (TextUtils.isEmpty(contentUri)) {
            return null;
        }
        Select select = new Select(Attachment.class, DB, T_ATTACHMENT);
        // The content uri is matched within the account, and the first matching row is returned.
        select.columnAnd("accountKey", accountId);
        select.columnAnd("contentUri", contentUri);
        Attachment row = select.executeSingle();
        return row == null ? null : AttachmentDatasourceImpl.buildAttachmentModel(row);
    }

    // ---------------------------------------------------------------- drafts and sending

    @Override
    public NewMailModel queryMailDraft(long accountId, long draftId) {
        // There is no folder check, so any message of the account can be read back as a draft.
        Message msg = queryMessageById(accountId, draftId);
        if (msg == null) {
            return null;
        }
        NewMailModel draft = new NewMailModel();
        // The fields are read back from the same columns saveOrUpdateDraft writes, and the
        // recipients are parsed from their packed strings.
        draft.id = msg.mId;
        draft.serverId = msg.mServerId;
        draft.timeStamp = msg.mTimeStamp;
        draft.fromAddress = TagPacker.parseAddress(msg.mFrom);
        draft.to = TagPacker.parseAddressList(msg.mTo);
        draft.cc = TagPacker.parseAddressList(msg.mCc);
        draft.bcc = TagPacker.parseAddressList(msg.mBcc);
        draft.subject = msg.mSubject;
        Body body = queryBody(msg.mId);
        if (body != null) {
            draft.htmlContent = body.mHtmlContent;
            draft.textContent = body.mTextContent;
        }
        draft.attachments = queryAttachments(msg.mId);
        draft.tags = splitTags(msg.messageTags);
        draft.conversationExtension = msg.conversationExtension;
        draft.localExtension = msg.localExtension;
        draft.extendHeader = msg.extendHeader;
        draft.isSeparatedSend = msg.separatedSend;
        draft.timingSendTime = msg.timingSend;
        return draft;
    }

    @Override
    public long saveOrUpdateDraft(long accountId, String accountName, boolean isSend, AddressModel from,
            NewMailModel draft, boolean toOutbox) {
        if (draft == null) {
            return -1;
        }
        // When the target folder is missing, the default folders are created and the lookup is
        // retried once. If the folder is still missing, the row is stored with mailbox key -1.
        int type = toOutbox ? Mailbox.MailboxType.TYPE_OUTBOX : Mailbox.MailboxType.TYPE_DRAFTS;
        Mailbox box = mailboxes().queryMailboxByType(accountId, type);
        if (box == null) {
            mailboxes().addDefaultFolderForAccount(accountId);
            box = mailboxes().queryMailboxByType(accountId, type);
        }
        // A draft id that no longer matches a row gets a new row and id, not an update.
        Message msg = draft.id > 0 ? queryMessageById(accountId, draft.id) : null;
        if (msg == null) {
            msg = new Message();
            msg.mAccountKey = accountId;
        }
        msg.mMailboxKey = box == null ? -1 : box.mId;
        // The timestamp is reset on every save, so an edited draft moves to the top of lists
        // sorted by time.
        msg.mTimeStamp = System.currentTimeMillis();
        // The explicit sender wins over the draft's own from address, and its alias becomes the
        // display name.
        AddressModel sender = from != null ? from : draft.fromAddress;
        msg.mFrom = packModel(sender);
        msg.mDisplayName = sender == null ? null : sender.alias;
        msg.mTo = packModels(draft.to);
        msg.mCc = packModels(draft.cc);
        msg.mBcc = packModels(draft.bcc);
        msg.mSubject = draft.subject;
        msg.mSnippet = TagPacker.buildSummary(draft.htmlContent, draft.textContent);
        msg.mFlagRead = true;
        msg.mFlagLoaded = Message.FLAG_LOADED_COMPLETE;
        msg.mFlagAttachment = draft.attachments != null && !draft.attachments.isEmpty();
        msg.messageTags = joinTags(draft.tags);
        msg.conversationExtension = draft.conversationExtension;
        msg.localExtension = draft.localExtension;
        msg.extendHeader = draft.extendHeader;
        msg.separatedSend = draft.isSeparatedSend;
        msg.timingSend = draft.timingSendTime;
        // The status marks the mail as sending when it is being sent, and as normal when it is
        // only saved.
        msg.localStatusCode = isSend ? MailSnippetModel.STATUS_SENDING : MailSnippetModel.STATUS_NORMAL;
        // Flags are only ever added here. A draft saved once as a forward, or without quoted text,
        // keeps that bit on later saves.
        if (draft.isForward) {
            msg.mFlags |= Message.MessageFlag.FLAG_TYPE_FORWARD;
        }
        if (!draft.includeQuotedText) {
            msg.mFlags |= Message.MessageFlag.FLAG_NOT_INCLUDE_QUOTED_TEXT;
        }
        // The stored id is written back to the draft, so saving the same model again updates this
        // row.
        long id = storeMessage(msg);
        msg.mId = id;
        draft.id = id;
        String html = draft.htmlContent;
        // The quoted mail is appended only when sending; a saved draft keeps just the user's own
        // HTML, so the quote is not added twice.
        if (isSend && draft.includeQuotedText && !TextUtils.isEmpty(draft.referContent)) {
            // the mail replied to or forwarded goes out below the user's text
            String own = !TextUtils.isEmpty(html) ? html : draft.textContent == null ? "" : TextUtils.htmlEncode(draft.textContent);
            // For example, empty HTML with text "a<b" and reference R gives
            // "a&lt;b<br>------------------------------------<br>R". The text column keeps the
            // user's text without the quote.
            html = own + "<br>------------------------------------<br>" + draft.referContent;
        }
        saveBody(id, html, draft.textContent);
        if (draft.attachments != null) {
            for (AttachmentModel model : draft.attachments) {
                Select exist = new Select(Attachment.class, DB, T_ATTACHMENT);
                exist.columnAnd("messageKey", id);
                // A row is considered already present when it matches on content uri, or on
                // attachment_id when there is no uri. An attachment with neither value is always
                // inserted again, and attachments dropped from the draft are never deleted here.
                if (model.contentUri != null) {
                    exist.columnAnd("contentUri", model.contentUri);
                } else {
                    exist.columnAnd("attachment_id", model.attachmentId);
                }
                if ((model.contentUri != null || model.attachmentId != null) && exist.isExist()) {
                    continue;
                }
                Attachment row = new Attachment();
                row.mAccountKey = accountId;
                row.mMessageKey = id;
                row.mAttachmentId = model.attachmentId;
                row.mFileName = model.name;
                row.mContentUri = model.contentUri;
                row.mContentId = model.contentId;
                row.contentType = model.contentType;
                row.mMimeType = model.contentType;
                row.mEncoding = model.encoding;
                row.mSize = model.size;
                row.mFlags = model.flags;
                row.partId = model.partId;
                row.originId = model.originId;
                row.originSpaceId = model.originSpaceId;
                row.originToken = model.originToken;
                row.originAccount = model.originAccount;
                row.orgId = model.orgId;
                row.save();
            }
        }
        // The mail is reported as added even when an existing row was updated.
        MailGroupModel group = new MailGroupModel(accountId, accountName, msg.mMailboxKey, MailGroupModel.Other);
        group.addAddedMail(buildSnippet(msg));
        notifyChanged(group);
        return id;
    }

    @Override
    public void deleteLocalDraft(long accountId, String accountName, NewMailModel draft) {
        if (draft == null || draft.id < 0) {
            return;
        }
        // deleteMailById removes only the local rows and queues nothing for the server.
        deleteMailById(accountId, accountName, draft.id);
    }

    @Override
    public void saveSendMailOrDraftSyncMessage(long accountId, long messageId) {
        saveSendMailOrDraftSyncMessage(accountId, messageId, null);
    }

    @Override
    public void saveSendMailOrDraftSyncMessage(long accountId, long messageId, String sourceServerId) {
        // Any earlier MailAdd entry for this message is removed first, so repeated saves or sends
        // leave exactly one queued entry. Its item id is the source mail's server id, null for a
        // new mail, and data2 is the local message id.
        Delete old = new Delete(MessageSync.class, DB, MessageSync.TABLE_NAME);
        old.columnAnd(MessageSync.ACCOUNTID, accountId);
        old.columnAnd(MessageSync.TYPE, MessageSync.SyncType.MailAdd);
        old.columnAnd(MessageSync.DATA2, messageId);
        old.execute();
        addSync(accountId, sourceServerId, MessageSync.SyncType.MailAdd, null, false, messageId);
    }

    @Override
    public boolean saveQuickReplyContent(long accountId, String accountName, MailDetailModel mail) {
        if (mail == null) {
            return false;
        }
        Update update = messageUpdate(accountId);
        // The content is stored in local_extension and matched by server id. The result is true
        // only when a row was updated.
        update.addUpdateColumn("local_extension", mail.localExtension);
        update.columnAnd("syncServerId", mail.serverId);
        return update.execute() > 0;
    }

    @Override
    public boolean clearQuickReplyContent(long accountId, String accountName, MailDetailModel mail) {
        if (mail == null) {
            return false;
        }
        // The model is cleared too, so a caller holding it sees the same state as the row.
        mail.localExtension = null;
        Update update = messageUpdate(accountId);
        update.addUpdateColumn("local_extension", null);
        update.columnAnd("syncServerId", mail.serverId);
        return update.execute() > 0;
    }

    /**
     * Removes message rows whose folder no longer exists; true when none had to be removed.
     */
    @Override
    public boolean checkMailData(long accountId) {
        // Every mailbox id of the account is collected, and any message whose mailbox key is not
        // among them is deleted along with its body and attachments. This includes rows stored
        // with -1 when no draft folder existed.
        List<Mailbox> boxes = mailboxes().queryAllMailbox(accountId);
        List<Long> ids = new ArrayList<Long>();
        if (boxes != null) {
            for (Mailbox box : boxes) {
                ids.add(box.mId);
            }
        }
        Select select = messageSelect(accountId);
        List<Message> rows = select.execute();
        boolean clean = true;
        if (rows != null) {
            for (Message msg : rows) {
                if (!ids.contains(msg.mMailboxKey)) {
                    deleteMessageRows(msg);
                    clean = false;
                }
            }
        }
        return clean;
    }

    // ---------------------------------------------------------------- changes by the user

    private List<Message> queryByServerIds(long accountId, String... serverIds) {
        List<Message> list = new ArrayList<Message>();
        if (serverIds == null || serverIds.length == 0) {
            return list;
        }
        Select select = messageSelect(accountId);
        // One IN query loads all the rows. Unknown ids are absent and duplicate ids match one row,
        // in database order.
        select.andIn("syncServerId", (Object[]) serverIds);
        List<Message> rows = select.execute();
        if (rows != null) {
            list.addAll(rows);
        }
        return list;
    }

    private MailGroupModel changed(long accountId, String accountName, List<Message> before) {
        MailGroupModel group = new MailGroupModel(accountId, accountName, MailGroupModel.Other);
        for (Message msg : before) {
            // Each row is re-read after the updates, so the snippets show the new state. Rows
            // deleted in the meantime are skipped, and the group is always sent, even when empty.
            Message now = queryMessageById(accountId, msg.mId);
            if (now != null) {
                group.addChangedMails(buildSnippet(now));
            }
        }
        notifyChanged(group);
        return group;
    }

    @Override
    public void moveMailToNewFolder(long accountId, String accountName, long folderId, String folderServerId,
            String... serverIds) {
        // A null folder server id means a local-only move with nothing queued.
        moveMailToNewFolder(accountId, accountName, folderId, folderServerId, folderServerId != null, serverIds);
    }

    @Override
    public void moveMailToNewFolder(long accountId, String accountName, long folderId, String folderServerId,
            boolean syncToServer, String... serverIds) {
        // When no listed mail exists, the method returns without notifying.
        List<Message> rows = queryByServerIds(accountId, serverIds);
        if (rows.isEmpty()) {
            return;
        }
        MailGroupModel group = new MailGroupModel(accountId, accountName, MailGroupModel.Other);
        for (Message msg : rows) {
            // The queued move keeps the folder the mail leaves (data2), as the IMAP move needs it.
            long sourceFolderId = msg.mMailboxKey;
            Update update = messageUpdate(accountId);
            update.addUpdateColumn("mailboxKey", folderId);
            update.columnAnd(Message.ID, msg.mId);
            update.execute();
            // Listeners see each mail leave the old folder and appear in the new one. The first
            // snippet is built before mMailboxKey changes, the second after.
            group.addDeletedMails(buildSnippet(msg));
            msg.mMailboxKey = folderId;
            group.addAddedMail(buildSnippet(msg));
            if (syncToServer) {
                // The target folder's server id goes in data.
                addSync(accountId, msg.mServerId, MessageSync.SyncType.MailMove, folderServerId, false, sourceFolderId);
            }
        }
        notifyChanged(group);
    }

    @Override
    public void deleteMailById(long accountId, String accountName, long messageId) {
        // Only the local rows are removed; nothing is queued for the server.
        Message msg = queryMessageById(accountId, messageId);
        if (msg == null) {
            return;
        }
        deleteMessageRows(msg);
        MailGroupModel group = new MailGroupModel(accountId, accountName, MailGroupModel.Other);
        group.addDeletedMails(buildSnippet(msg));
        notifyChanged(group);
    }

    @Override
    public void deleteMailByServerIds(long accountId, String accountName, boolean syncToServer, String... serverIds) {
        List<Message> rows = queryByServerIds(accountId, serverIds);
        if (rows.isEmpty()) {
            return;
        }
        MailGroupModel group = new MailGroupModel(accountId, accountName, MailGroupModel.Other);
        for (Message msg : rows) {
            deleteMessageRows(msg);
            group.addDeletedMails(buildSnippet(msg));
            if (syncToServer) {
                // The folder id is taken from the row read before deletion, since the row no
                // longer exists once the entry is queued.
                addSync(accountId, msg.mServerId, MessageSync.SyncType.MailDelete, null, false, msg.mMailboxKey);
            }
        }
        notifyChanged(group);
    }

    @Override
    public void deleteMailByServerIdByUser(long accountId, String serverId) {
        // This overload is local-only and reports with a null account name, while the varargs
        // overload below queues each delete for the server.
        deleteMailByServerIds(accountId, null, false, serverId);
    }

    @Override
    public void deleteMailByServerIdByUser(long accountId, String accountName, String... serverIds) {
        deleteMailByServerIds(accountId, accountName, true, serverIds);
    }

    @Override
    public void changeMailReadStatus(long accountId, String accountName, boolean isRead, String... serverIds) {
        List<Message> rows = queryByServerIds(accountId, serverIds);
        for (Message msg : rows) {
            // Mails already in the target state are neither written nor queued, although changed
            // still reports every listed mail.
            if (msg.mFlagRead == isRead) {
                continue;
            }
            Update update = messageUpdate(accountId);
            update.addUpdateColumn("flagRead", isRead);
            update.columnAnd(Message.ID, msg.mId);
            update.execute();
            addSync(accountId, msg.mServerId, MessageSync.SyncType.MailReadStatus, null, isRead, msg.mMailboxKey);
        }
        changed(accountId, accountName, rows);
    }

    @Override
    public void changeMailReadStatus(long accountId, String accountName, long folderId, String serverId,
            boolean isRead) {
        // The unread (or read) rows are loaded only to decide whether anything changes and to
        // report them. A single update then covers the whole folder.
        Select select = messageSelect(accountId);
        select.columnAnd("mailboxKey", folderId);
        select.columnAnd("flagRead", !isRead);
        List<Message> rows = select.execute();
        if (rows == null || rows.isEmpty()) {
            return;
        }
        Update update = messageUpdate(accountId);
        update.addUpdateColumn("flagRead", isRead);
        update.columnAnd("mailboxKey", folderId);
        update.execute();
        // One folder-wide entry is queued with the given server id and the folder id in data2, not
        // one per mail.
        addSync(accountId, serverId, MessageSync.SyncType.MailAllReadStatus, null, isRead, folderId);
        changed(accountId, accountName, rows);
    }

    @Override
    public void changeMailReadStatusByTag(long accountId, String accountName, String tag, boolean isRead) {
        Select select = messageSelect(accountId);
        andTag(select, tag);
        select.columnAnd("flagRead", !isRead);
        List<Message> rows = select.execute();
        if (rows == null || rows.isEmpty()) {
            return;
        }
        // The server ids are collected and handed to the per-mail path, so each mail gets its own
        // queued read change.
        String[] ids = new String[rows.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = rows.get(i).mServerId;
        }
        changeMailReadStatus(accountId, accountName, isRead, ids);
    }

    @Override
    public void changeMailFavorite(long accountId, String accountName, boolean isFavorite, String... serverIds) {
        List<Message> rows = queryByServerIds(accountId, serverIds);
        // There is no check for an unchanged state, so every listed mail is written and queued.
        for (Message msg : rows) {
            Update update = messageUpdate(accountId);
            update.addUpdateColumn("flagFavorite", isFavorite);
            update.columnAnd(Message.ID, msg.mId);
            update.execute();
            addSync(accountId, msg.mServerId, MessageSync.SyncType.MailFavoriteStatus, null, isFavorite,
                    msg.mMailboxKey);
        }
        changed(accountId, accountName, rows);
    }

    @Override
    public void changeMailReminder(long accountId, String accountName, boolean isReminder, String... serverIds) {
        List<Message> rows = queryByServerIds(accountId, serverIds);
        for (Message msg : rows) {
            Update update = messageUpdate(accountId);
            // Stored as 1 or 0 to match fillSnippet's non-zero test. Reminders stay local, with
            // nothing queued.
            update.addUpdateColumn("reminder", isReminder ? 1 : 0);
            update.columnAnd(Message.ID, msg.mId);
            update.execute();
        }
        changed(accountId, accountName, rows);
    }

    /**
     * The reply to an invitation is kept in the meeting bits of the message flags.
     */
    @Override
    public void changMailCalenderStatus(long accountId, String accountName, int status, String serverId) {
        Message msg = queryMessageByServerId(accountId, serverId);
        if (msg == null) {
            return;
        }
        // All three outgoing reply bits are cleared before one is set. Status 1 sets accept, 2
        // tentative and 3 decline, and any other value leaves none set. The change is local only,
        // with nothing queued.
        int flags = msg.mFlags & ~(Message.MessageFlag.FLAG_OUTGOING_MEETING_ACCEPT
                | Message.MessageFlag.FLAG_OUTGOING_MEETING_DECLINE
                | Message.MessageFlag.FLAG_OUTGOING_MEETING_TENTATIVE);
        switch (status) {
            case 1:
                flags |= Message.MessageFlag.FLAG_OUTGOING_MEETING_ACCEPT;
                break;
            case 2:
                flags |= Message.MessageFlag.FLAG_OUTGOING_MEETING_TENTATIVE;
                break;
            case 3:
                flags |= Message.MessageFlag.FLAG_OUTGOING_MEETING_DECLINE;
                break;
            default:
                break;
        }
        Update update = messageUpdate(accountId);
        update.addUpdateColumn("flags", flags);
        update.columnAnd(Message.ID, msg.mId);
        update.execute();
        changed(accountId, accountName, java.util.Collections.singletonList(msg));
    }

    private void writeTags(long accountId, Message msg, List<String> tags) {
        Update update = messageUpdate(accountId);
        update.addUpdateColumn("messageTag", joinTags(tags));
        // messageType holds whether any tag is present, the same value saveMail stores from
        // messageHasTag.
        update.addUpdateColumn("messageType", tags != null && !tags.isEmpty());
        update.columnAnd(Message.ID, msg.mId);
        update.execute();
    }

    private void editTags(long accountId, String accountName, List<String> serverIds, List<String> add,
            List<String> remove) {
        if (serverIds == null) {
            return;
        }
        List<Message> rows = queryByServerIds(accountId, serverIds.toArray(new String[0]));
        for (Message msg : rows) {
            List<String> tags = splitTags(msg.messageTags);
            // Removal runs before addition, so a tag in both lists ends up present. An entry is
            // queued for every listed tag, whether or not the mail's tags actually change.
            if (remove != null) {
                tags.removeAll(remove);
                for (String tag : remove) {
                    addSync(accountId, msg.mServerId, MessageSync.SyncType.MailRemoveTag, tag, false, msg.mMailboxKey);
                }
            }
            if (add != null) {
                for (String tag : add) {
                    if (!tags.contains(tag)) {
                        tags.add(tag);
                    }
                    // Add entries carry true in data1 and remove entries false, each with the tag
                    // in data and the folder in data2.
                    addSync(accountId, msg.mServerId, MessageSync.SyncType.MailAddTag, tag, true, msg.mMailboxKey);
                }
            }
            writeTags(accountId, msg, tags);
        }
        changed(accountId, accountName, rows);
    }

    @Override
    public void addMailTags(long accountId, String accountName, String serverId, List<String> tags) {
        // Wraps the single id so both overloads go through editTags.
        editTags(accountId, accountName, java.util.Collections.singletonList(serverId), tags, null);
    }

    @Override
    public void addMailTags(long accountId, String accountName, List<String> serverIds, List<String> tags) {
        editTags(accountId, accountName, serverIds, tags, null);
    }

    @Override
    public void removeMailTags(long accountId, String accountName, String serverId, List<String> tags) {
        editTags(accountId, accountName, java.util.Collections.singletonList(serverId), null, tags);
    }

    @Override
    public void removeMailTags(long accountId, String accountName, List<String> serverIds, List<String> tags) {
        editTags(accountId, accountName, serverIds, null, tags);
    }

    @Override
    public void addAndRemoveTags(long accountId, String accountName, List<String> serverIds, List<String> addTags,
            List<String> removeTags) {
        editTags(accountId, accountName, serverIds, addTags, removeTags);
    }

    @Override
    public boolean changeMailTagsWithIds(long accountId, String accountName, String serverId, List<String> tags) {
        Message msg = queryMessageByServerId(accountId, serverId);
        if (msg == null) {
            return false;
        }
        // The tags put on or taken off are queued for the server as editTags does.
        List<String> old = splitTags(msg.messageTags);
        // The difference is computed against the stored tags. Old [a, b] with new [b, c] gives add
        // [c] and remove [a]. A null list removes every stored tag.
        List<String> add = new ArrayList<String>(tags == null ? new ArrayList<String>() : tags);
        add.removeAll(old);
        List<String> remove = new ArrayList<String>(old);
        if (tags != null) {
            remove.removeAll(tags);
        }
        // When the lists already match, nothing is written or queued and false is returned.
        if (add.isEmpty() && remove.isEmpty()) {
            return false;
        }
        editTags(accountId, accountName, java.util.Collections.singletonList(serverId), add, remove);
        return true;
    }
}
