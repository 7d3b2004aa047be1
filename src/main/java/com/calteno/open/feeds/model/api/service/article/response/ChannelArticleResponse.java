/*
 * Mutable holder for the result of a channel article request: the channel id, the calendar range
 * that was used, the parsed ChannelResponse, timing and count values, and the request method type.
 * Each field has a plain getter and setter with no checks. Callers fill it one field at a time,
 * and any field they skip stays null or zero.
 */
package com.calteno.open.feeds.model.api.service.article.response;

import com.calteno.open.feeds.model.api.bean.carddata.ChannelResponse;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.feeds.model.api.service.article.RequestCalendarParam;

public class ChannelArticleResponse {
    /**
     * Starts as true, so a response counts as auto unless a caller explicitly calls
     * setAuto(false).
     */
    private boolean auto = true;
    private String adcode;
    private long chId;
    private RequestCalendarParam calendarInfo;
    private ChannelResponse channelResponse;
    private long costTime;
    private int duplicateCount;
    private int origin;
    private NetConstDef.ChannelMethodType type;


    public String getAdcode() {
        return adcode;
    }

    public RequestCalendarParam getCalendarInfo() {
        return calendarInfo;
    }

    public long getChId() {
        return chId;
    }

    public ChannelResponse getChannelResponse() {
        return channelResponse;
    }

    public long getCostTime() {
        return costTime;
    }

    public int getDuplicateCount() {
        return duplicateCount;
    }

    public int getOrigin() {
        return origin;
    }

    public NetConstDef.ChannelMethodType getType() {
        return type;
    }

    public boolean isAuto() {
        return auto;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    /**
     * Keeps the reference it is given. A setter called later on the Builder that produced that
     * object therefore shows up here as well.
     */
    public void setCalendarInfo(RequestCalendarParam calendarInfo) {
        this.calendarInfo = calendarInfo;
    }

    public void setChId(long chId) {
        this.chId = chId;
    }

    public void setChannelResponse(ChannelResponse channelResponse) {
        this.channelResponse = channelResponse;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public void setDuplicateCount(int duplicateCount) {
        this.duplicateCount = duplicateCount;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public void setType(NetConstDef.ChannelMethodType type) {
        this.type = type;
    }
}
