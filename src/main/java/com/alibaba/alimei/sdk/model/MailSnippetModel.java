/*
 * Holds one mail-list row, either a message or conversation snippet or a time divider, and carries
 * it across process boundaries as a Parcelable. Addresses exist in two forms: parsed AddressModel
 * fields and raw strings (fromAddress, toAddress, ccAddress). The getFrom, getTo and getCc getters
 * parse the raw string only while the parsed field is null, then keep the result. writeToParcel
 * and the Parcel constructor must walk the same fields in the same order, because a Parcel carries
 * no field names. getSendersName calls out through AccountProvider to the default account's mail
 * API, and copy transfers fields shallowly between two instances.
 */
package com.alibaba.alimei.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.alimei.framework.model.AbsBaseModel;
import com.alibaba.alimei.sdk.datasource.impl.MessageDatasourceImpl;
import com.pnf.dex2jar5;

import java.util.ArrayList;
import java.util.List;

import unnamed.Identifiable;
import unnamed.AccountProvider;
import unnamed.TagPacker;

/**
 * Every field except id is public, so data sources and copy assign them directly; an id of -1 goes
 * with the time-divider constructors.
 */
public class MailSnippetModel extends AbsBaseModel implements Identifiable {


    /**
     * These are the values statusCode is compared against elsewhere; this class only stores,
     * copies and parcels statusCode and never tests it against them.
     */
    public static final int STATUS_NORMAL = 0;

    public static final int STATUS_SENDING = 1;

    public static final int STATUS_NETWORK_ERROR = 2;

    public static final int STATUS_ATTACHMENT_ERROR = 3;

    public static final int STATUS_MAXSIZE_THRESHOLD_ERROR = 4;

    public static final int STATUS_OTHER_ERROR = 5;

    public static final int STATUS_SERVER_REJECT = 6;


    /**
     * Set to -1 by the no-arg constructor and createTimeDivider; afterwards it changes only
     * through setId or copy.
     */
    private long id;

    public String subject;


    public String calendarServerId;

    /**
     * Set true by the no-arg constructor and createTimeDivider, and false by the id constructor.
     */
    public boolean isTimeDivider;

    /**
     * Raw sender string; getFrom parses it into from only while from is null, and after that the
     * two are not kept in step.
     */
    public String fromAddress;

    public String toAddress;

    public String ccAddress;

    public boolean shouldLoadData;

    public String localExtension;

    public long accountId;

    public long draftLocalId;

    /**
     * Parsed sender; when it is null, getFrom rebuilds it from fromAddress.
     */
    public AddressModel from;

    /**
     * After unparcelling this is always a non-null list, possibly empty, so getTo then returns it
     * without falling back to toAddress; the same holds for cc.
     */
    public List<AddressModel> to;

    public List<AddressModel> cc;

    public long lastReadTimeStamp;

    public int itemCount;

    public MailCalendarModel calendar;

    /**
     * The Parcel constructor starts from an empty list, so tags is non-null after unparcelling
     * even if null was written.
     */
    public List<String> tags;

    /**
     * Defaults to 0, which equals STATUS_NORMAL.
     */
    public int statusCode;

    public String conversationExtension;

    /** imap邮箱uid */
    public long uid;

    public String chatMailReceiver;

    public String chatMsgSender;
    /** 文件夹id */
    public long folderId;

    public String serverId;

    public String messageId;

    public String snippet;

    public long timeStamp;

    public boolean isRead;

    /** 是否已星标标记 */
    public boolean isFavorite;

    public boolean isReminder;

    /** 是否有附件 */
    public boolean hasAttachment;

    /** 正文是否有网盘附件*/
    public boolean hasResourceAttachment;

    /** 是否有邀请链接 */
    public boolean hasInvite;

    /** 是否包含日历正文数据 */
    public boolean hasCalendarPart;

    public boolean isConversation;

    /**
     * Starts at -1 so a row whose folder type was never set does not match isSendFolder, which
     * tests for 5.
     */
    public int folderType = -1;

    public String conversationId;

    /** 邮件扩展数据 */
    public ExtentionDataModel extData;

    /** 日历正文是否已保存为文件 */
    public boolean isCalendarBodySaveFile;

    /**
     * 是否被回复
     */
    public boolean hasBeenRepliedTo;

    /**
     * 是否被转发
     */
    public boolean hasBeenForwarded;

    /**
     * Instances built by the constructors start at 3; the Parcel path overwrites it with the value
     * that was written.
     */
    public int priority = 3;

    public boolean separatedSend;

    public MailSnippetModel(long id) {
        this.id = id;
        isTimeDivider = false;
    }

    /**
     * Builds a divider with id -1 and no time fields; createTimeDivider is the variant that also
     * sets them.
     */
    public MailSnippetModel() {
        id = -1;
        isTimeDivider = true;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public long getId() {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        return id;
    }

    /**
     * Goes through the id constructor, which clears isTimeDivider, then sets it back to true.
     * Example: createTimeDivider(1000, 900) yields id -1, timeStamp 1000 and lastReadTimeStamp
     * 900.
     */
    public static MailSnippetModel createTimeDivider(long timestamp, long lastReadTimeStamp) {
        MailSnippetModel mail = new MailSnippetModel(-1);
        mail.isTimeDivider = true;
        mail.timeStamp = timestamp;
        mail.lastReadTimeStamp = lastReadTimeStamp;
        return mail;
    }

    /**
     * Booleans go out as ints via getIntValue; calendarServerId is not part of the parcelled
     * state. Adding a field means writing it at the same position here and in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        dest.writeLong(getId());
        dest.writeLong(accountId);
        dest.writeLong(folderId);
        dest.writeString(snippet);
        dest.writeString(serverId);
        dest.writeString(messageId);
        // from may be null; writeParcelable writes a null marker that readParcelable turns back
        // into null.
        dest.writeParcelable(from, flags);
        dest.writeList(to);
        dest.writeList(cc);
        dest.writeString(subject);
        dest.writeLong(timeStamp);
        dest.writeInt(getIntValue(isRead));
        dest.writeInt(getIntValue(isFavorite));
        dest.writeInt(getIntValue(isReminder));
        dest.writeInt(getIntValue(hasAttachment));
        dest.writeInt(getIntValue(hasResourceAttachment));
        dest.writeInt(getIntValue(hasInvite));
        dest.writeParcelable(calendar, flags);
        dest.writeInt(getIntValue(isConversation));
        dest.writeString(conversationId);
        dest.writeLong(lastReadTimeStamp);
        dest.writeInt(getIntValue(hasBeenRepliedTo));
        dest.writeInt(getIntValue(hasBeenForwarded));
        dest.writeInt(itemCount);
        dest.writeInt(getIntValue(isTimeDivider));
        dest.writeList(tags);
        dest.writeInt(statusCode);
        dest.writeString(fromAddress);
        dest.writeString(toAddress);
        dest.writeString(ccAddress);
        dest.writeInt(getIntValue(shouldLoadData));
        dest.writeInt(folderType);
        dest.writeString(conversationExtension);
        dest.writeLong(uid);
        dest.writeString(chatMailReceiver);
        dest.writeString(chatMsgSender);
        dest.writeParcelable(extData, flags);
        dest.writeLong(draftLocalId);
        dest.writeInt(getIntValue(hasCalendarPart));
        dest.writeInt(getIntValue(isCalendarBodySaveFile));
        dest.writeString(localExtension);
        dest.writeInt(priority);
        dest.writeInt(getIntValue(separatedSend));
    }

    /**
     * Reads exactly in writeToParcel's order; a single mismatch shifts every later read and
     * corrupts the rest of the object. Nested address models load through AddressModel's class
     * loader.
     */
    protected MailSnippetModel(Parcel in) {
        ClassLoader loader = AddressModel.class.getClassLoader();
        id = in.readLong();
        accountId = in.readLong();
        folderId = in.readLong();
        snippet = in.readString();
        serverId = in.readString();
        messageId = in.readString();
        from = in.readParcelable(loader);
        // The list is created before readList fills it, which is why to and cc are never null
        // after unparcelling.
        to = new ArrayList<AddressModel>();
        in.readList(to, loader);
        cc = new ArrayList<AddressModel>();
        in.readList(cc, loader);
        subject = in.readString();
        timeStamp = in.readLong();
        isRead = getBooleanValue(in.readInt());
        isFavorite = getBooleanValue(in.readInt());
        isReminder = getBooleanValue(in.readInt());
        hasAttachment = getBooleanValue(in.readInt());
        hasResourceAttachment = getBooleanValue(in.readInt());
        hasInvite = getBooleanValue(in.readInt());
        calendar = in.readParcelable(MailCalendarModel.class.getClassLoader());
        isConversation = getBooleanValue(in.readInt());
        conversationId = in.readString();
        lastReadTimeStamp = in.readLong();
        hasBeenRepliedTo = getBooleanValue(in.readInt());
        hasBeenForwarded = getBooleanValue(in.readInt());
        itemCount = in.readInt();
        isTimeDivider = getBooleanValue(in.readInt());
        tags = new ArrayList<String>();
        in.readList(tags, String.class.getClassLoader());
        statusCode = in.readInt();
        fromAddress = in.readString();
        toAddress = in.readString();
        ccAddress = in.readString();
        shouldLoadData = getBooleanValue(in.readInt());
        folderType = in.readInt();
        conversationExtension = in.readString();
        uid = in.readLong();
        chatMailReceiver = in.readString();
        chatMsgSender = in.readString();
        extData = in.readParcelable(ExtentionDataModel.class.getClassLoader());
        draftLocalId = in.readLong();
        hasCalendarPart = getBooleanValue(in.readInt());
        isCalendarBodySaveFile = getBooleanValue(in.readInt());
        localExtension = in.readString();
        priority = in.readInt();
        separatedSend = getBooleanValue(in.readInt());
    }

    /**
     * Entry point required by Parcelable; it delegates to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<MailSnippetModel> CREATOR = new Parcelable.Creator<MailSnippetModel>() {

        @Override
        public MailSnippetModel createFromParcel(Parcel source) {
            return new MailSnippetModel(source);
        }

        @Override
        public MailSnippetModel[] newArray(int size) {
            return new MailSnippetModel[size];
        }
    };

    /**
     * Builds a debug string from most fields; cc, the raw address strings, statusCode, folderType,
     * shouldLoadData and localExtension are not included.
     */
    @Override
    public String toString() {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        return "MailSnippetModel [id="
                + id
                + ", accountId="
                + accountId
                + ", folderId="
                + folderId
                + ", snippet="
                + snippet
                + ", serverId="
                + serverId
                + ", messageId="
                + messageId
                + ", from="
                + from
                + ", to="
                + to
                + ", subject="
                + subject
                + ", timeStamp="
                + timeStamp
                + ", isRead="
                + isRead
                + ", isFavorite="
                + isFavorite
                + ", isReminder="
                + isReminder
                + ", hasAttachment="
                + hasAttachment
                + ", hasResourceAttachment="
                + hasResourceAttachment
                + ", hasInvite="
                + hasInvite
                + ", calendar="
                + calendar
                + ", isConversation="
                + isConversation
                + ", conversationId="
                + conversationId
                + ", lastReadTimeStamp="
                + lastReadTimeStamp
                + ", hasBeenRepliedTo="
                + hasBeenRepliedTo
                + ", hasBeenForwarded="
                + hasBeenForwarded
                + ", itemCount="
                + itemCount
                + ", isTimeDivider="
                + isTimeDivider
                + ", calendarServerId="
                + calendarServerId
                + ", tags="
                + tags
                + ", conversationExtension="
                + conversationExtension
                + ", chatMailReceiver="
                + chatMailReceiver
                + ", chatMsgSender="
                + chatMsgSender
                + ", extData="
                + extData
                + ", uid="
                + uid
                + ", draftLocalId="
                + draftLocalId
                + ", hasCalendarPart" + hasCalendarPart
                + ", priority" + priority
                + ", separatedSend" + separatedSend
                + "]";
    }

    /**
     * For a conversation, loads every mail under conversationId from the default account's mail
     * API and joins the distinct sender aliases, in list order, with ", ". Example: aliases A, B,
     * A give "A, B". If that list is null or yields no sender, it falls back to this row's own
     * from.alias, or "" when from or its alias is null. The fallback reads the from field
     * directly, so it does not parse fromAddress.
     */
    public String getSendersName() {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        String sendersName = "";
        if (isConversation) {
            List<MailSnippetModel> snippets = AccountProvider.getMailApi(AccountProvider.getAccountApi().getDefaultAccountName()).getConversationMailList(conversationId);
            if (snippets != null) {
                List<String> names = new ArrayList<String>(5);
                for (MailSnippetModel snippet : snippets) {
                    // getFrom is used so that conversation members carrying only fromAddress are
                    // parsed as well.
                    AddressModel sender = snippet.getFrom();
                    if(sender != null && !names.contains(sender.alias)) names.add(sender.alias);
                }
                if (names.size() > 0) {
                    sendersName = names.get(0);
                    for (int i = 1; i < names.size(); i++) {
                        sendersName += ", " + names.get(i);
                    }
                    return sendersName;
                }
            }
        }

        if (from == null || from.alias == null) {
            sendersName = "";
        } else {
            sendersName = from.alias;
        }
        return sendersName;
    }

    /**
     * Overwrites every field of snippet except calendarServerId with original's values and returns
     * snippet. Object fields such as from, to, cc, tags, calendar and extData are shared rather
     * than cloned, so a later change to one of those lists shows through both instances.
     */
    public static MailSnippetModel copy(MailSnippetModel original, MailSnippetModel snippet) {
        snippet.id = original.id;
        snippet.folderId = original.folderId;
        snippet.accountId = original.accountId;
        snippet.snippet = original.snippet;
        snippet.serverId = original.serverId;
        snippet.messageId = original.messageId;
        snippet.from = original.from;
        snippet.fromAddress = original.fromAddress;
        snippet.to = original.to;
        snippet.toAddress = original.toAddress;
        snippet.cc = original.cc;
        snippet.ccAddress = original.ccAddress;
        snippet.subject = original.subject;
        snippet.timeStamp = original.timeStamp;
        snippet.isRead = original.isRead;
        snippet.isFavorite = original.isFavorite;
        snippet.isReminder = original.isReminder;
        snippet.hasAttachment = original.hasAttachment;
        snippet.hasResourceAttachment = original.hasResourceAttachment;
        snippet.hasInvite = original.hasInvite;
        snippet.calendar = original.calendar;
        snippet.isConversation = original.isConversation;
        snippet.conversationId = original.conversationId;
        snippet.lastReadTimeStamp = original.lastReadTimeStamp;
        snippet.hasBeenRepliedTo = original.hasBeenRepliedTo;
        snippet.hasBeenForwarded = original.hasBeenForwarded;
        snippet.itemCount = original.itemCount;
        snippet.isTimeDivider = original.isTimeDivider;
        snippet.tags = original.tags;
        snippet.statusCode = original.statusCode;
        snippet.shouldLoadData = original.shouldLoadData;
        snippet.folderType = original.folderType;
        snippet.conversationExtension = original.conversationExtension;
        snippet.uid = original.uid;
        snippet.chatMailReceiver = original.chatMailReceiver;
        snippet.chatMsgSender = original.chatMsgSender;
        snippet.extData = original.extData;
        snippet.draftLocalId = original.draftLocalId;
        snippet.hasCalendarPart = original.hasCalendarPart;
        snippet.isCalendarBodySaveFile = original.isCalendarBodySaveFile;
        snippet.localExtension = original.localExtension;
        snippet.priority = original.priority;
        snippet.separatedSend = original.separatedSend;
        return snippet;
    }
    
    /**
     * True only when folderType equals 5; with the default of -1 it is false.
     */
    public boolean isSendFolder() {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        return folderType == 5;
    }

    /**
     * Parses fromAddress the first time from is null and stores the result in from; if parsing
     * returns null, each later call parses again.
     */
    public AddressModel getFrom() {
        if (from != null) {
            return from;
        }

        // 解析fromAddress字符串
        from = TagPacker.parseAddress(fromAddress);
        return from;
    }

    public void loadData() {
        MessageDatasourceImpl.loadMailSnippetModel(this);
    }

    /**
     * Follows the same pattern as getFrom for toAddress; an empty list, such as the Parcel
     * constructor leaves, counts as set and is returned without parsing.
     */
    public List<AddressModel> getTo() {
        if (to != null) {
            return to;
        }

        // 解析toAddress字符串
        to = TagPacker.parseAddressList(toAddress);
        return to;
    }

    /**
     * Parses ccAddress only while cc is null, in the same way as getTo.
     */
    public List<AddressModel> getCc() {
        if (cc != null) {
            return cc;
        }

        // 解析ccAddress字符串
        cc = TagPacker.parseAddressList(ccAddress);
        return cc;
    }

    public String getFromName() {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        AddressModel from = getFrom();
        return from != null
                ? TextUtils.isEmpty(from.alias)
                ? !TextUtils.isEmpty(from.address) && from.address.contains("@")
                ? from.address.substring(0, from.address.indexOf("@"))
                : from.address
                : from.alias
                : "";
    }
}
