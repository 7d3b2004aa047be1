package com.alibaba.android.dingtalk.livebase.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One member of a live conversation in the viewer lists.
 */
public class LiveViewerObject implements Serializable {

    private static final long serialVersionUID = 79060482401508448L;

    @Expose
    public long openId;

    @Expose
    public String nick;

    @Expose
    public String avatarMediaId;

    /** How long the member watched, in ms. */
    @Expose
    public long watchDuration;

    @Expose
    public boolean watched;
}
