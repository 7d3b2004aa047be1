package com.alibaba.alimei.restfulapi.v2.request.dentry;

/**
 * Extra data stored with a created dentry, such as the message it was saved from.
 */
public class DentryCreateItemExtend {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
