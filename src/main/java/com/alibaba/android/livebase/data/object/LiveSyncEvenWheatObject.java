/*
 * Pairs an EvenWheatBroadCastObject with a syncTime and converts both to and from
 * LiveSyncEvenWheatModel, delegating the event part to the EvenWheatBroadCastObject converters.
 */
package com.alibaba.android.livebase.data.object;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.livebase.data.model.LiveSyncEvenWheatModel;

import java.io.Serializable;

public class LiveSyncEvenWheatObject implements Serializable {
    public EvenWheatBroadCastObject evenWheatBroadCastObject;
    public Long syncTime;

    public static LiveSyncEvenWheatObject fromIdlModel(LiveSyncEvenWheatModel liveSyncEvenWheatModel) {
        if (liveSyncEvenWheatModel == null) {
            return null;
        }
        LiveSyncEvenWheatObject liveSyncEvenWheatObject = new LiveSyncEvenWheatObject();
        // A missing event model gives a null evenWheatBroadCastObject rather than an empty one.
        liveSyncEvenWheatObject.evenWheatBroadCastObject = EvenWheatBroadCastObject.fromIdlModel(liveSyncEvenWheatModel.evenWheatBroadCastModel);
        // syncTime passes through ConvertVoUtil here, while toIDL copies it straight across.
        liveSyncEvenWheatObject.syncTime = ConvertVoUtil.convertLong(liveSyncEvenWheatModel.syncTime);
        return liveSyncEvenWheatObject;
    }

    public static LiveSyncEvenWheatModel toIDL(LiveSyncEvenWheatObject object) {
        if (object == null) {
            return null;
        }

        LiveSyncEvenWheatModel model = new LiveSyncEvenWheatModel();
        // The nested event is turned back with EvenWheatBroadCastObject.toIDL, so a null event
        // stays null in the model.
        model.evenWheatBroadCastModel = EvenWheatBroadCastObject.toIDL(object.evenWheatBroadCastObject);
        model.syncTime = object.syncTime;
        return model;
    }
}
