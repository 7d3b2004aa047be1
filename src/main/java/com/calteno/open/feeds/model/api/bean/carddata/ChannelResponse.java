/*
 * Holds one channel's response as a channel id, a Data payload, a message and a status, each with
 * a getter and setter.
 */
package com.calteno.open.feeds.model.api.bean.carddata;

import com.calteno.open.feeds.model.api.bean.dataitem.Data;

public class ChannelResponse {

    private long channelId;
    private Data data;
    private String message;
    private int status;


    /**
     * The accessors getChanneId and setChanneId read and write channelId.
     */
    public long getChanneId() {
        return channelId;
    }

    public Data getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public void setChanneId(long channel_id) {
        this.channelId = channel_id;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
