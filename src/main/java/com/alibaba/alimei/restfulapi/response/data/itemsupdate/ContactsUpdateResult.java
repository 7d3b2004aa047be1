package com.alibaba.alimei.restfulapi.response.data.itemsupdate;

import java.util.List;

/**
 * Answer of the mail service to an update of several contacts: the whole answer's code and one result
 * per item.
 */
public class ContactsUpdateResult {

    private int resultCode;

    private List<SingleContactUpdateResult> results;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public List<SingleContactUpdateResult> getContactsResult() {
        return results;
    }

    public void setContactsResult(List<SingleContactUpdateResult> results) {
        this.results = results;
    }
}
