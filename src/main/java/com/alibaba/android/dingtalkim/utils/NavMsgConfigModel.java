/*
 * Serializable value object holding a base URL, a title, a tag and a list of attachment type
 * strings; the full constructor stores each argument as given, keeping the caller's list
 * reference.
 */
package com.alibaba.android.dingtalkim.utils;

import java.io.Serializable;
import java.util.List;

public class NavMsgConfigModel implements Serializable {
    private static final long serialVersionUID = 5192965936367961598L;
    public String baseUrl;

    public String title;

    public String tag;

    public List<String> attachmentTypes;

    public NavMsgConfigModel() {
    }

    public NavMsgConfigModel(String baseUrl, String title, String tag, List<String> attachmentTypes) {
        this.baseUrl = baseUrl;
        this.title = title;
        this.tag = tag;
        this.attachmentTypes = attachmentTypes;
    }
}
