/*
 * Converts an event record holding eventId, cid, channelId and a list of uids between
 * EvenWheatBroadCastModel and this serializable object, in both directions.
 * LiveSyncEvenWheatObject calls both converters for its nested event.
 */
package com.alibaba.android.livebase.data.object;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.livebase.data.model.EvenWheatBroadCastModel;

import java.io.Serializable;
import java.util.List;

public class EvenWheatBroadCastObject implements Serializable {

    public Integer eventId;
    public String cid;
    public String channelId;
    public List<Long> uids;

    public static EvenWheatBroadCastObject fromIdlModel(EvenWheatBroadCastModel evenWheatBroadcastModel) {
        if (evenWheatBroadcastModel == null) {
            return null;
        }

        EvenWheatBroadCastObject evenWheatBroadcastObject = new EvenWheatBroadCastObject();
        evenWheatBroadcastObject.cid = evenWheatBroadcastModel.cid;
        evenWheatBroadcastObject.channelId = evenWheatBroadcastModel.channelId;
        evenWheatBroadcastObject.uids = evenWheatBroadcastModel.uids;
        // Only eventId goes through ConvertVoUtil on the way in, while toIDL copies it back
        // unchanged, so the two directions are not exact mirrors for this field.
        evenWheatBroadcastObject.eventId = ConvertVoUtil.convertInteger(evenWheatBroadcastModel.eventId);
        return evenWheatBroadcastObject;
    }

    public static EvenWheatBroadCastModel toIDL(EvenWheatBroadCastObject object) {
        if (object == null) {
            return null;
        }

        EvenWheatBroadCastModel model = new EvenWheatBroadCastModel();
        model.cid = object.cid;
        model.channelId = object.channelId;
        // The uids list is assigned by reference, so a later change to it shows up in both the
        // object and the model.
        model.uids = object.uids;
        model.eventId = object.eventId;
        return model;
    }
}
