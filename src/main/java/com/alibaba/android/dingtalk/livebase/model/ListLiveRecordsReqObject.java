package com.alibaba.android.dingtalk.livebase.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Request for one page of the replay records of a conversation, optionally of one anchor (openId).
 */
public class ListLiveRecordsReqObject implements Serializable {

    private static final long serialVersionUID = 98916116652040146L;

    @Expose
    public String cid;

    @Expose
    public long openId;

    /** Offset of the page. */
    @Expose
    public int index;

    /** Page size. */
    @Expose
    public int count;
}
