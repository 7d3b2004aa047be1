/*
 * Serializable holder that pairs a ContactChooseRequest with an int mode. Both are filled through
 * setters and read back through getters, with no validation.
 */
package com.alibaba.android.dingtalk.userbase;

import java.io.Serializable;

public class SelectedContactsRequest implements Serializable {

    private ContactChooseRequest mContactChooseRequest;

    /**
     * Defaults to 0 until setMode is called.
     */
    private int mMode;

    public ContactChooseRequest getContactChooseRequest() {
        return mContactChooseRequest;
    }

    public int getMode() {
        return mMode;
    }

    public void setContactChooseRequest(ContactChooseRequest mContactChooseRequest) {
        this.mContactChooseRequest = mContactChooseRequest;
    }

    public void setMode(int mMode) {
        this.mMode = mMode;
    }
}
