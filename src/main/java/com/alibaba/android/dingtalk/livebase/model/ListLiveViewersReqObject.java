package com.alibaba.android.dingtalk.livebase.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Request for one page of the viewers (stat 1) or non-viewers (stat 0) of a live stream.
 */
public class ListLiveViewersReqObject implements Serializable {

    private static final long serialVersionUID = 35389809818545112L;

    @Expose
    public String cid;

    @Expose
    public long anchorId;

    @Expose
    public String liveUuid;

    @Expose
    public int stat;

    /** Offset of the page. */
    @Expose
    public int index;

    /** Page size. */
    @Expose
    public int count;
}
