/*
 * Models one mail message as a mutable bean that inherits action and itemId from Item and adds
 * addressing, flags, bodies, MIME part details, attachments, an optional Calendar and send
 * options. Every field is public, and most also have a getter and setter, so values can be set
 * either way with no checks. toJson hands the whole object, including the nested ExtData,
 * MailExtHeader and Calendar, to the shared Gson instance from GsonTools. toString builds a log
 * line that reports the bodies only by byte size.
 */
package com.alibaba.alimei.restfulapi.data;

import android.text.TextUtils;

import com.alibaba.alimei.restfulapi.data.calendar.Calendar;
import com.alibaba.alimei.restfulapi.support.GsonTools;
import com.pnf.dex2jar5;

import java.util.List;

public class Mail extends Item {

    public int referType;
    public String referItemId;
    public String folderId;
    public List<AliAddress> to;
    public List<AliAddress> cc;
    public List<AliAddress> bcc;
    /**
     * from is a single address, whereas replyTo and sender are lists that may hold several entries
     * or be null.
     */
    public AliAddress from;
    /* reply to */
    public List<AliAddress> replyTo;
    public List<AliAddress> sender;
    /* mail subject */
    public String subject;
    /* mail send time */
    public long date;
    /**
     * read, replied and forwarded are boxed, so null marks a value never set, which is different
     * from false; the getters return that null as is.
     */
    public Boolean read;
    public Boolean replied;
    public Boolean forwarded;
    /**
     * Every new instance starts with 3; setPriority replaces it with any int, unchecked.
     */
    public int priority = 3;
    public List<Integer> flagList;
    public String summary;
    /**
     * toString reports bodyHTML and bodyPlain only as byte counts, but toJson writes their full
     * text.
     */
    public String bodyHTML;
    public String bodyPlain;
    /* unique identification for mail */
    public String messageId;
    public String sessionId;
    /* mail attach list */
    public List<Attach> attachList;
    /* mail inline img list */
    public List<Attach> resourceList;
    /* calendar content */
    public Calendar calendar;
    /* mail tags */
    public List<String> tags;
    public String references;
    /**
     * extData and extendHeaders have no accessors here and are set through the public fields; Gson
     * writes each under the keys annotated in its own class.
     */
    public ExtData extData;
    public MailExtHeader extendHeaders;
    public long uid;
    /**
     * The part id, encoding and content type fields come in html, text and calendar groups of
     * three, and each field is set on its own with nothing tying the group together.
     */
    public String textPartId;
    public String htmlPartId;
    public String htmlEncoding;
    public String textEncoding;
    public String htmlContentType;
    public String textContentType;
    public String calendarEncoding;
    public String calendarContentType;

    /**
     * autoQuote has two getters, isAutoQuote and getAutoQuote, and two setters, and all four use
     * this one field; only the Boolean setter can reset it to null.
     */
    public Boolean autoQuote;
    public String calendarPartId;
    /**
     * hasAttach is stored on its own and is never derived from attachList or resourceList here.
     */
    public Boolean hasAttach;

    /**
     * A primitive, so it starts false until set.
     */
    public boolean proxySend;
    public String clientId;

    public MailSendStatus sentStatus;
    /**
     * separatedSend, timingSend and isCovertToInlineImg have no accessors and are not printed by
     * toString; they reach output only through toJson.
     */
    public boolean separatedSend;
    public String timingSend;
    /**
     * Starts as true for every new Mail, unlike the other primitive flags, which start false.
     */
    public boolean isCovertToInlineImg = true;

    public int getReferType() {
        return referType;
    }

    public void setReferType(int referType) {
        this.referType = referType;
    }

    public String getReferItemId() {
        return referItemId;
    }

    public void setReferItemId(String referItemId) {
        this.referItemId = referItemId;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public List<AliAddress> getTo() {
        return to;
    }

    public void setTo(List<AliAddress> to) {
        this.to = to;
    }

    public List<AliAddress> getCc() {
        return cc;
    }

    public void setCc(List<AliAddress> cc) {
        this.cc = cc;
    }

    public List<AliAddress> getBcc() {
        return bcc;
    }

    public void setBcc(List<AliAddress> bcc) {
        this.bcc = bcc;
    }

    public AliAddress getFrom() {
        return from;
    }

    public void setFrom(AliAddress from) {
        this.from = from;
    }

    public List<AliAddress> getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(List<AliAddress> replyTo) {
        this.replyTo = replyTo;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public long getDate() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    /**
     * May return null, and unboxing that result into a boolean then throws NullPointerException.
     */
    public Boolean getRead() {
        return read;
    }

    /**
     * A primitive argument picks this overload and always stores a non-null Boolean; passing a
     * Boolean variable picks setRead(Boolean) further down, which can store null.
     */
    public void setRead(boolean read) {
        this.read = read;
    }

    public Boolean getReplied() {
        return replied;
    }

    /**
     * Same overload pairing as setRead: this one takes primitives, and the Boolean form further
     * down can store null.
     */
    public void setReplied(boolean replied) {
        this.replied = replied;
    }

    public Boolean getForwarded() {
        return forwarded;
    }

    /**
     * Same overload pairing as setRead: this one takes primitives, and the Boolean form further
     * down can store null.
     */
    public void setForwarded(boolean forwarded) {
        this.forwarded = forwarded;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public List<Integer> getFlagList() {
        return flagList;
    }

    public void setFlagList(List<Integer> flagList) {
        this.flagList = flagList;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getBodyHTML() {
        return bodyHTML;
    }

    public void setBodyHTML(String bodyHTML) {
        this.bodyHTML = bodyHTML;
    }

    public String getBodyPlain() {
        return bodyPlain;
    }

    public void setBodyPlain(String bodyPlain) {
        this.bodyPlain = bodyPlain;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public List<Attach> getAttachList() {
        return attachList;
    }

    public void setAttachList(List<Attach> attachList) {
        this.attachList = attachList;
    }

    public List<Attach> getResourceList() {
        return resourceList;
    }

    public void setResourceList(List<Attach> resourceList) {
        this.resourceList = resourceList;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    /**
     * Returns the same field as getAutoQuote, so it may also be null.
     */
    public Boolean isAutoQuote() {
        return autoQuote;
    }

    /**
     * Primitive overload; only setAutoQuote(Boolean) below can clear the field.
     */
    public void setAutoQuote(boolean autoQuote) {
        this.autoQuote = autoQuote;
    }

    public Boolean getAutoQuote() {
        return autoQuote;
    }

    public void setAutoQuote(Boolean autoQuote) {
        this.autoQuote = autoQuote;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    /**
     * Boxed overload of setRead; passing null marks read as unset again.
     */
    public void setRead(Boolean read) {
        this.read = read;
    }

    public void setReplied(Boolean replied) {
        this.replied = replied;
    }

    public void setForwarded(Boolean forwarded) {
        this.forwarded = forwarded;
    }

    /**
     * Null when never set, even if attachList holds entries.
     */
    public Boolean getHasAttach() {
        return hasAttach;
    }

    public void setHasAttach(Boolean hasAttach) {
        this.hasAttach = hasAttach;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public boolean isProxySend() {
        return proxySend;
    }

    public void setProxySend(boolean proxySend) {
        this.proxySend = proxySend;
    }

    public MailSendStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(MailSendStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public String getHtmlPartId() {
        return htmlPartId;
    }

    public void setHtmlPartId(String htmlPartId) {
        this.htmlPartId = htmlPartId;
    }

    public String getTextPartId() {
        return textPartId;
    }

    public void setTextPartId(String textPartId) {
        this.textPartId = textPartId;
    }

    public String getHtmlEncoding() {
        return htmlEncoding;
    }

    public void setHtmlEncoding(String htmlEncoding) {
        this.htmlEncoding = htmlEncoding;
    }

    public String getTextEncoding() {
        return textEncoding;
    }

    public void setTextEncoding(String textEncoding) {
        this.textEncoding = textEncoding;
    }

    public String getTextContentType() {
        return textContentType;
    }

    public void setTextContentType(String textContentType) {
        this.textContentType = textContentType;
    }

    public String getHtmlContentType() {
        return htmlContentType;
    }

    public void setHtmlContentType(String htmlContentType) {
        this.htmlContentType = htmlContentType;
    }

    public String getCalendarPartId() {
        return calendarPartId;
    }

    public void setCalendarPartId(String partId) {
        this.calendarPartId = partId;
    }

    public String getCalendarEncoding() {
        return calendarEncoding;
    }

    public void setCalendarEncoding(String encoding) {
        this.calendarEncoding = encoding;
    }

    public String getCalendarContentType() {
        return calendarContentType;
    }

    public void setCalendarContentType(String contentType) {
        this.calendarContentType = contentType;
    }

    public long getUid() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getReferences() {
        return references;
    }

    public void setReferences(String references) {
        this.references = references;
    }

    public List<AliAddress> getSender() {
        return sender;
    }

    public void setSender(List<AliAddress> sender) {
        this.sender = sender;
    }



    @Override
    public String toString() {
        // Both sizes stay 0 when the body is null or empty, since TextUtils.isEmpty covers both
        // cases.
        long htmlSize = 0;
        long textSize = 0;
        dex2jar5.b(dex2jar5.a() ? 1 : 0);

        if (!TextUtils.isEmpty(bodyHTML)) {
            // Counts encoded bytes in the platform default charset, not characters; for example, a
            // 10-character body with two letters such as é is 12 bytes under UTF-8.
            htmlSize = bodyHTML.getBytes().length;
        }
        if (!TextUtils.isEmpty(bodyPlain)) {
            textSize = bodyPlain.getBytes().length;
        }

        // Only some fields are printed: recipients, subject, summary, bodies, uid and MIME part
        // details are left out, and nested values print through their own toString methods.
        StringBuilder builder = new StringBuilder();
        builder.append("Mail [");
        // action and itemId are inherited from Item.
        builder.append("action=").append(action).append(", ");
        builder.append("proxySend=").append(proxySend).append(", ");
        builder.append("referType=").append(referType).append(", ");
        builder.append("referItemId=").append(referItemId).append(", ");
        builder.append("folderId=").append(folderId).append(", ");
        builder.append("autoQuote=").append(autoQuote).append(", ");
        builder.append("from=").append(from).append(", ");
        builder.append("itemId=").append(itemId).append(", ");
        builder.append("date=").append(date).append(", ");
        builder.append("read=").append(read).append(", ");
        builder.append("replied=").append(replied).append(", ");
        builder.append("forwarded=").append(forwarded).append(", ");
        builder.append("priority=").append(priority).append(", ");
        builder.append("flagList=").append(flagList).append(", ");
        builder.append("messageId=").append(messageId).append(", ");
        builder.append("sessionId=").append(sessionId).append(", ");
        // calendar prints through Calendar.toString, which in turn prints each Event and its
        // recurrence data.
        builder.append("calendar=").append(calendar).append(", ");
        builder.append("tags=").append(tags).append(", ");
        builder.append("references=").append(references).append(", ");
        builder.append("extData=").append(extData).append(", ");
        builder.append("extendHeaders=").append(extendHeaders).append(", ");
        builder.append("hasAttach=").append(hasAttach).append(", ");
        builder.append("clientId=").append(clientId);
        builder.append("\uff0c attachList= ").append(attachList).append(", ");
        builder.append("resourceList= ").append(resourceList).append(", ");
        builder.append("htmlSize=").append(htmlSize).append(", ");
        builder.append("textSize=").append(textSize);
        builder.append("]");
        return builder.toString();
    }

    public String toJson() {
        // Serializes every field the Gson instance reaches, including the full bodies and nested
        // objects; how nulls are handled depends on how GsonTools builds that instance.
        return GsonTools.getGsonInstance().toJson(this);

    }
}
