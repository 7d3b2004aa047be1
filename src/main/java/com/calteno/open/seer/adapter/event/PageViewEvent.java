/*
 * Describes a page view with a duration, an end time, a read id and the previous two SPM values,
 * all built with chained setters. It is reported under the RealTime log category. makeEventArgs
 * converts the numeric fields to strings and passes the text fields through unchanged.
 */
package com.calteno.open.seer.adapter.event;

import com.calteno.open.seer.port.config.LogCategory;

import java.util.HashMap;
import java.util.Map;

public class PageViewEvent extends AbstractSpmEvent {

    /**
     * 时长
     */
    private long duration;

    /**
     * 结束时间
     */
    private long endTime;

    private String pageId;

    private String pageUrl;

    private String readId;

    private String spmPre;

    private String spmPrePre;

    @Override
    public String eventId() {
        return EventConstant.EventId.PAGE_VIEW;
    }

    @Override
    protected LogCategory defaultLogCategory() {
        return LogCategory.RealTime;
    }

    /**
     * duration and endTime are longs converted with String.valueOf, so a duration of 3000 is sent
     * as "3000". readId and the SPM values go in unchanged, and any field never set gives a null
     * value under its key.
     */
    @Override
    public Map<String, String> makeEventArgs() {
        Map<String, String> map = new HashMap<>(5);
        map.put(EventConstant.Arg.DURATION, String.valueOf(duration));
        map.put(EventConstant.Arg.END_TIME, String.valueOf(endTime));

        map.put(EventConstant.Arg.READ_ID, readId);
        // 上一页面spm
        map.put(EventConstant.Arg.SPM_PRE, spmPre);
        map.put(EventConstant.Arg.SPM_PRE_PRE, spmPrePre);
        return map;
    }

    public PageViewEvent setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public PageViewEvent setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    public PageViewEvent setPageId(String pageId) {
        this.pageId = pageId;
        return this;
    }

    public PageViewEvent setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
        return this;
    }

    public PageViewEvent setReadId(String readId) {
        this.readId = readId;
        return this;
    }

    public PageViewEvent setSpmPre(String spmPre) {
        this.spmPre = spmPre;
        return this;
    }

    public PageViewEvent setSpmPrePre(String spmPrePre) {
        this.spmPrePre = spmPrePre;
        return this;
    }

    /**
     * Overrides only to narrow the return type for chaining; the cast needs the parent to return
     * this object.
     */
    @Override
    public PageViewEvent setBizArgs(Map<String, String> bizArgs) {
        return (PageViewEvent) super.setBizArgs(bizArgs);
    }
}
