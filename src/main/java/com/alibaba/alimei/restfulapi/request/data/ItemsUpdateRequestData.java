package com.alibaba.alimei.restfulapi.request.data;

import com.alibaba.alimei.restfulapi.data.Mail;

import java.util.List;

/**
 * Changes of mails sent to the mail service (new/edited drafts, read flags, moves, deletes), each
 * mail carrying its action and server id.
 */
public class ItemsUpdateRequestData extends RestfulBaseRequestData {

    private List<Mail> mails;

    public List<Mail> getMails() {
        return mails;
    }

    public void setMails(List<Mail> mails) {
        this.mails = mails;
    }

    /**
     * Calendar items sent in the same update as the mails (new, changed or answered events).
     */
    private List<com.alibaba.alimei.restfulapi.data.calendar.Calendar> calendars;

    public List<com.alibaba.alimei.restfulapi.data.calendar.Calendar> getCalendars() {
        return calendars;
    }

    public void setCalendars(List<com.alibaba.alimei.restfulapi.data.calendar.Calendar> calendars) {
        this.calendars = calendars;
    }

    @Override
    public boolean isEmptyRequestData() {
        return (mails == null || mails.isEmpty()) && (calendars == null || calendars.isEmpty());
    }
}
