/*
 * Holds six play URL strings (high, normal, low, replay and two degrade variants) and copies them
 * one to one between LivePlayInfoModel and this serializable object. LiveChannelInfoObject uses
 * both directions for its nested play info.
 */
package com.alibaba.android.livebase.data.object;

import com.alibaba.android.livebase.data.model.LivePlayInfoModel;

import java.io.Serializable;

/**
 * 直播播放信息对象
 */

public class LivePlayInfoObject implements Serializable {
    public String playUrlHigh;
    public String playUrlNormal;
    public String playUrlLow;
    public String replayUrl;
    public String degradePlayUrlHigh;
    public String degradePlayUrlNormal;

    /**
     * Returns null for a null model; otherwise each string is copied as is, so a null or empty URL
     * in the model stays that way.
     */
    public static LivePlayInfoObject fromIdlModel(LivePlayInfoModel liveInfoModel) {
        if (liveInfoModel == null) {
            return null;
        }

        LivePlayInfoObject livePlayInfoObject = new LivePlayInfoObject();
        livePlayInfoObject.playUrlHigh = liveInfoModel.playUrlHigh;
        livePlayInfoObject.playUrlNormal = liveInfoModel.playUrlNormal;
        livePlayInfoObject.playUrlLow = liveInfoModel.playUrlLow;
        livePlayInfoObject.replayUrl = liveInfoModel.replayUrl;
        livePlayInfoObject.degradePlayUrlHigh = liveInfoModel.degradePlayUrlHigh;
        livePlayInfoObject.degradePlayUrlNormal = liveInfoModel.degradePlayUrlNormal;
        return livePlayInfoObject;
    }

    /**
     * Exact inverse of fromIdlModel: a round trip gives back a model with the same six strings.
     */
    public static LivePlayInfoModel toIDL(LivePlayInfoObject object) {
        if (object == null) {
            return null;
        }

        LivePlayInfoModel infoModel = new LivePlayInfoModel();
        infoModel.playUrlHigh = object.playUrlHigh;
        infoModel.playUrlNormal = object.playUrlNormal;
        infoModel.playUrlLow = object.playUrlLow;
        infoModel.replayUrl = object.replayUrl;
        infoModel.degradePlayUrlHigh = object.degradePlayUrlHigh;
        infoModel.degradePlayUrlNormal = object.degradePlayUrlNormal;
        return infoModel;
    }
}
