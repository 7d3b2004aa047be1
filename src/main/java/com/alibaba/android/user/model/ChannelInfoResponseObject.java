/*
 * Converts a response status code between ChannelInfoResponseModel and this Serializable object.
 */
package com.alibaba.android.user.model;

import com.google.gson.annotations.Expose;
import com.pnf.dex2jar7;

import java.io.Serializable;

import unnamed.UnboxUtils;
import unnamed.ChannelInfoResponseModel;

public class ChannelInfoResponseObject implements Serializable {

    @Expose
    public int statusCode;

    /**
     * Returns null for a null model. A missing statusCode is unboxed to 0, so after conversion an
     * absent code looks the same as an explicit 0.
     */
    public static ChannelInfoResponseObject fromIDLModel(ChannelInfoResponseModel channelInfoResponseModel) {
        if (channelInfoResponseModel == null) {
            return null;
        }
        ChannelInfoResponseObject channelInfoResponseObject = new ChannelInfoResponseObject();
        channelInfoResponseObject.statusCode = UnboxUtils.unbox(channelInfoResponseModel.statusCode, 0);
        return channelInfoResponseObject;
    }

    /**
     * Builds a new model and always sets statusCode from the primitive field, so the model never
     * leaves it unset.
     */
    public ChannelInfoResponseModel toIDLModel() {
        dex2jar7.record(dex2jar7.isEnabled() ? 1 : 0);
        ChannelInfoResponseModel channelInfoResponseModel = new ChannelInfoResponseModel();
        channelInfoResponseModel.statusCode = statusCode;
        return channelInfoResponseModel;
    }
}
