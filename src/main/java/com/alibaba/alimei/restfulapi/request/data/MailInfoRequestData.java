package com.alibaba.alimei.restfulapi.request.data;

import java.util.List;

/**
 * Asks what the server knows of the given mail addresses (account type, name, mail group...).
 */
public class MailInfoRequestData extends RestfulBaseRequestData {

    private List<String> mails;

    public MailInfoRequestData(List<String> mails) {
        this.mails = mails;
    }

    public List<String> getMails() {
        return mails;
    }

    @Override
    public boolean isEmptyRequestData() {
        return mails == null || mails.isEmpty();
    }
}
