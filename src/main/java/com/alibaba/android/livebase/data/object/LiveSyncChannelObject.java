/*
 * Pairs a channel's LiveChannelInfoObject with a syncTime and converts both to and from
 * LiveSyncChannelModel, delegating the channel part to the LiveChannelInfoObject converters.
 */
package com.alibaba.android.livebase.data.object;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.livebase.data.model.LiveSyncChannelModel;

import java.io.Serializable;

public class LiveSyncChannelObject implements Serializable {
    public LiveChannelInfoObject liveChannelInfoObject;
    public Long syncTime;

    public static LiveSyncChannelObject fromIdlModel(LiveSyncChannelModel liveSyncChannelModel) {
        if (liveSyncChannelModel == null) {
            return null;
        }
        LiveSyncChannelObject channelObject = new LiveSyncChannelObject();
        // A null nested model yields a null liveChannelInfoObject, since the delegate returns null
        // for null input.
        channelObject.liveChannelInfoObject = LiveChannelInfoObject.fromIdlModel(liveSyncChannelModel.liveChannelInfoModel);
        // syncTime goes through ConvertVoUtil on the way in but is copied unchanged by toIDL, so
        // the two directions can differ for this field.
        channelObject.syncTime = ConvertVoUtil.convertLong(liveSyncChannelModel.syncTime);
        return channelObject;
    }

    public static LiveSyncChannelModel toIDL(LiveSyncChannelObject object) {
        if (object == null) {
            return null;
        }

        LiveSyncChannelModel model = new LiveSyncChannelModel();
        model.liveChannelInfoModel = LiveChannelInfoObject.toIDL(object.liveChannelInfoObject);
        model.syncTime = object.syncTime;
        return model;
    }
}
