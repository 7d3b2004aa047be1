/*
 * Plain holder for one server search hit: every value is a public field with a paired getter and
 * setter, nothing is checked, and unset values keep Java's defaults (null references, 0 date,
 * false flags).
 */
package com.alibaba.alimei.restfulapi.data;

import java.util.List;

/**
 * One hit of a server-side mail search: the envelope of the mail and the folder it lies in.
 */
public class MailSearchItem {

    public String itemId;

    public String folderId;

    public String subject;

    public String summary;

    public AliAddress from;

    public List<AliAddress> to;

    public long date;

    public boolean read;

    public boolean hasAttach;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public AliAddress getFrom() {
        return from;
    }

    public void setFrom(AliAddress from) {
        this.from = from;
    }

    public List<AliAddress> getTo() {
        return to;
    }

    /**
     * The list is stored by reference, not copied, so later changes the caller makes to it show
     * through this item.
     */
    public void setTo(List<AliAddress> to) {
        this.to = to;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * Named isHasAttach so the boolean property hasAttach follows the JavaBean is-prefix rule for
     * getters.
     */
    public boolean isHasAttach() {
        return hasAttach;
    }

    public void setHasAttach(boolean hasAttach) {
        this.hasAttach = hasAttach;
    }

    @Override
    public String toString() {
        // Prints only id, folder, subject, date and read flag; summary, sender, recipients and the
        // attachment flag are left out.
        return "MailSearchItem [itemId=" + itemId + ", folderId=" + folderId + ", subject=" + subject
                + ", date=" + date + ", read=" + read + "]";
    }
}
