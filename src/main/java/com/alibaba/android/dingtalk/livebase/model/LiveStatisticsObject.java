package com.alibaba.android.dingtalk.livebase.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Figures of one finished live stream, shown on the live data and details pages.
 */
public class LiveStatisticsObject implements Serializable {

    private static final long serialVersionUID = 63770076805363871L;

    @Expose
    public String liveUuid;

    @Expose
    public String title;

    /** Length of the stream in ms. */
    @Expose
    public long duration;

    @Expose
    public int praiseCount;

    /** Number of people who watched. */
    @Expose
    public int uv;

    /** Number of views. */
    @Expose
    public int pv;

    /** Chat messages sent during the stream. */
    @Expose
    public int messageCount;

    /** Members of the conversation who watched. */
    @Expose
    public int allViewCount;

    /** Members of the conversation who did not watch. */
    @Expose
    public int unViewAllCount;

    /** 0 when the replay may be shared, otherwise why not (see recordSeenLevelReason). */
    @Expose
    public int recordSeenLevel;

    @Expose
    public int recordSeenLevelReason;
}
