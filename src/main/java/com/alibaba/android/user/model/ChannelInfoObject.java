/*
 * Converts a single channel string between ChannelInfoObject and ChannelInfoModel, in both
 * directions.
 */
package com.alibaba.android.user.model;

import com.google.gson.annotations.Expose;
import com.pnf.dex2jar7;

import java.io.Serializable;

import unnamed.ChannelInfoModel;

public class ChannelInfoObject implements Serializable {
    @Expose
    public String channel;

    /**
     * A null model gives null rather than an empty object, so callers must check the result.
     */
    public static ChannelInfoObject fromIDLModel(ChannelInfoModel channelInfoModel) {
        if (channelInfoModel == null) {
            return null;
        }
        ChannelInfoObject channelInfoObject = new ChannelInfoObject();
        channelInfoObject.channel = channelInfoModel.channel;
        return channelInfoObject;
    }

    /**
     * Always returns a new model, even when channel is null.
     */
    public ChannelInfoModel toIDLModel() {
        dex2jar7.record(dex2jar7.isEnabled() ? 1 : 0);
        ChannelInfoModel channelInfoModel = new ChannelInfoModel();
        channelInfoModel.channel = channel;
        return channelInfoModel;
    }
}
