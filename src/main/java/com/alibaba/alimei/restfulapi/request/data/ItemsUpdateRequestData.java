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

    @Override
    public boolean isEmptyRequestData() {
        return mails == null || mails.isEmpty();
    }
}
