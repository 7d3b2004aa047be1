package com.alibaba.android.dingtalk.livebase.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * One page of replay records; isEnd tells that no further page exists.
 */
public class ListLiveRecordsRspObject implements Serializable {

    private static final long serialVersionUID = 79453849368321435L;

    @Expose
    public List<LiveInfoObject> records;

    @Expose
    public boolean isEnd;
}
