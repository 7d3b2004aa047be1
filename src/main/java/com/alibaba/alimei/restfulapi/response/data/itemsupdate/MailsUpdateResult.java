package com.alibaba.alimei.restfulapi.response.data.itemsupdate;

import java.util.List;

/**
 * Answer of the mail service to an update of several mails: the whole answer's code and one
 * result per mail.
 */
public class MailsUpdateResult {

    private int resultCode;

    private List<SingleMailUpdateResult> mailResults;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public List<SingleMailUpdateResult> getMailResults() {
        return mailResults;
    }

    public void setMailResults(List<SingleMailUpdateResult> mailResults) {
        this.mailResults = mailResults;
    }
}
