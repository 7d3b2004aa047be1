package com.alibaba.alimei.restfulapi.request.data;

/**
 * Asks for one page of the members of a mail group (mailing list address).
 */
public class GetGroupEmailChildrenRequestData extends RestfulBaseRequestData {

    private String groupMail;

    private int page;

    public GetGroupEmailChildrenRequestData(String groupMail, int page) {
        this.groupMail = groupMail;
        this.page = page;
    }

    public String getGroupMail() {
        return groupMail;
    }

    public int getPage() {
        return page;
    }
}
