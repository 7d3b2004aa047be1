/*
 * Plain holder of string fields describing a push notice, with no behaviour of its own; the
 * constructor leaves every field null.
 */
package com.alibaba.android.uc.service.push.data;

public class NoticeData {

    public String action;
    public String bizType;
    public String innerData;
    public String title;
    public String contentType;
    public String alert;
    public String imageUrl;
    public String startTm;
    public String tunnelTm;
    public String msgId;
    public String batchId;

    public NoticeData() {
    }
}
