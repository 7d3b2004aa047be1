/*
 * Carries the result of creating a channel (appId, channelId, token, nonce, timestamp, gslbs list
 * and newRtcSwitch) and converts it to and from LiveChannelCreateResultModel.
 * LiveChannelInfoObject nests one and delegates to these converters.
 */
package com.alibaba.android.livebase.data.object;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.livebase.data.model.LiveChannelCreateResultModel;

import java.io.Serializable;
import java.util.List;

/**
 * 直播频道创建结果对象
 */
public final class LiveChannelCreateResultObject implements Serializable {
    public String appId;
    public String channelId;
    public String token;
    public String channelNonce;
    /**
     * channelTimestamp and newRtcSwitch are primitives here, so fromIdlModel passes the model's
     * values through ConvertVoUtil before storing them, while toIDL assigns the primitives
     * straight back.
     */
    public long channelTimestamp;
    public List<String> gslbs;
    public boolean newRtcSwitch;

    public static LiveChannelCreateResultObject fromIdlModel(LiveChannelCreateResultModel liveChannelCreateResultModel) {
        if (liveChannelCreateResultModel == null) {
            return null;
        }

        LiveChannelCreateResultObject object = new LiveChannelCreateResultObject();
        object.appId = liveChannelCreateResultModel.appId;
        object.channelId = liveChannelCreateResultModel.channelId;
        object.token = liveChannelCreateResultModel.token;
        object.channelNonce = liveChannelCreateResultModel.channelNonce;
        object.channelTimestamp = ConvertVoUtil.convertLong(liveChannelCreateResultModel.channelTimestamp);
        // gslbs is assigned by reference, so the object and the model share one list.
        object.gslbs = liveChannelCreateResultModel.gslbs;
        object.newRtcSwitch = ConvertVoUtil.convertBoolean(liveChannelCreateResultModel.newRtcSwitch);
        return object;
    }

    /**
     * A null object gives a null model; otherwise every field is written back, with the two
     * primitives carrying whatever fromIdlModel or a caller stored.
     */
    public static LiveChannelCreateResultModel toIDL(LiveChannelCreateResultObject object) {
        if (object == null) {
            return null;
        }

        LiveChannelCreateResultModel model = new LiveChannelCreateResultModel();
        model.appId = object.appId;
        model.channelId = object.channelId;
        model.token = object.token;
        model.channelNonce = object.channelNonce;
        model.channelTimestamp = object.channelTimestamp;
        model.gslbs = object.gslbs;
        model.newRtcSwitch = object.newRtcSwitch;
        return model;
    }
}
