/*
 * Request payload carrying a list of mail IDs. The list can be supplied whole, through the
 * constructor or setter, or built one ID at a time with addMailIds.
 */
package com.alibaba.alimei.restfulapi.request.data;

import java.util.ArrayList;
import java.util.List;

public class MailReadCountStatusRequestData extends RestfulBaseRequestData {

    /**
     * 邮件ID列表
     */
    private List<String> mailIds;

    public MailReadCountStatusRequestData() {

    }

    public MailReadCountStatusRequestData(List<String> mailIds) {
        this.mailIds = mailIds;
    }

    public List<String> getMailIds() {
        return mailIds;
    }

    public void setMailIds(List<String> mailIds) {
        this.mailIds = mailIds;
    }

    /**
     * The list is created on the first call, so adding works after the no-arg constructor; a list
     * supplied earlier is appended to in place.
     */
    public void addMailIds(String mailId) {
        if (mailIds == null) {
            mailIds = new ArrayList<>(1);
        }
        mailIds.add(mailId);
    }
}
