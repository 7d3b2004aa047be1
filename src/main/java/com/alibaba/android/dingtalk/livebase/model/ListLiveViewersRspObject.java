package com.alibaba.android.dingtalk.livebase.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * One page of viewers; isEnd tells that no further page exists.
 */
public class ListLiveViewersRspObject implements Serializable {

    private static final long serialVersionUID = 17472708736283371L;

    @Expose
    public List<LiveViewerObject> liveViewers;

    @Expose
    public boolean isEnd;
}
