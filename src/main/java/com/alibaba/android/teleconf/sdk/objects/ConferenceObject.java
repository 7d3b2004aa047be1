/*
 * Conference data such as ids, caller nick, result code, duration, type, start time, theme and SMS
 * text, converted to and from ConferenceModel. Some fields change name in transit: callHost maps
 * to hostess, startTime to startime and confTheme to title. The defaults of -1, 0 and "" apply
 * only until fromIDLModel replaces them with whatever the model holds, nulls included.
 */
package com.alibaba.android.teleconf.sdk.objects;

import com.alibaba.android.teleconf.sdk.idl.model.ConferenceModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 会议响应数据对象
 */
public class ConferenceObject implements Serializable {
    public Long conferenceId = -1L;
    public Long callerId = -1L;
    public Long callHost;
    public List<Long> calleeIds = new ArrayList<Long>();
    public Long calleeId = -1L;
    public String conversationId = "";
    public String callerNick = "";
    public Integer code = -1;
    public String cause = "";
    public Long duration = 0L;
    public Integer confType = 0;
    /**
     * Set to the construction time in milliseconds, so a new object has a start time until
     * fromIDLModel overwrites it.
     */
    public Long startTime = System.currentTimeMillis();
    public String confTheme;
    public String smsContent = "";

    public ConferenceObject fromIDLModel(ConferenceModel model) {
        if (model != null) {
            this.conferenceId = model.conferenceId;
            this.callerId = model.callerId;
            this.callHost = model.hostess;
            this.calleeId = model.calleeId;
            this.conversationId = model.conversationId;
            this.callerNick = model.callerNick;
            this.code = model.code;
            this.cause = model.cause;

            // Model callee ids are appended to the existing list rather than replacing it, so ids
            // already present stay and duplicates are not removed. A null or empty model list
            // leaves the list alone.
            if (null != model.calleeIds && model.calleeIds.size() > 0) {
                if (null == this.calleeIds) {
                    this.calleeIds = new ArrayList<Long>();
                }

                this.calleeIds.addAll(model.calleeIds);
            }

            this.duration = model.duration;
            this.confType = model.confType;
            this.startTime = model.startime;
            this.confTheme = model.title;
            this.smsContent = model.smsContent;
        }

        return this;
    }

    public ConferenceModel toIDLModel() {
        ConferenceModel model = new ConferenceModel();
        model.conferenceId = this.conferenceId;
        model.calleeId = this.calleeId;
        model.callerId =  this.callerId;
        model.hostess =  this.callHost;
        model.conversationId = this.conversationId;
        model.callerNick = this.callerNick;
        model.code = this.code;
        model.cause = this.cause;

        // model.calleeIds is filled only when this list has at least one id, and then as a new
        // ArrayList copy.
        if (null != this.calleeIds) {
            if (this.calleeIds.size() > 0) {
                model.calleeIds = new ArrayList<Long>();
                model.calleeIds.addAll(this.calleeIds);
            }
        }

        model.duration = this.duration;
        model.confType = this.confType;
        model.startime = this.startTime;
        model.title = this.confTheme;
        model.smsContent = this.smsContent;

        return model;
    }
}
