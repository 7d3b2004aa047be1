/*
 * Maps one user entry (cid, channelId, uid, audioStatus) field by field between EvenWheatUserModel
 * and this serializable object; LiveChannelInfoObject runs it over each entry of its
 * evenWheatUsers list.
 */
package com.alibaba.android.livebase.data.object;

import com.alibaba.android.livebase.data.model.EvenWheatUserModel;

import java.io.Serializable;

/**
 * 连麦用户对象
 */
public class EvenWheatUserObject implements Serializable {

    public String cid;
    public String channelId;
    public Long uid;
    public Integer audioStatus;

    /**
     * Returns null for a null model, so a null entry in a list stays null after
     * LiveChannelInfoObject converts the list.
     */
    public static EvenWheatUserObject fromIdlModel(EvenWheatUserModel evenWheatUser) {
        if (evenWheatUser == null) {
            return null;
        }

        EvenWheatUserObject object = new EvenWheatUserObject();
        object.cid = evenWheatUser.cid;
        object.channelId = evenWheatUser.channelId;
        object.uid = evenWheatUser.uid;
        object.audioStatus = evenWheatUser.audioStatus;
        return object;
    }

    public static EvenWheatUserModel toIDL(EvenWheatUserObject object) {
        if (object == null) {
            return null;
        }

        EvenWheatUserModel model = new EvenWheatUserModel();
        model.cid = object.cid;
        model.channelId = object.channelId;
        model.uid = object.uid;
        model.audioStatus = object.audioStatus;
        return model;
    }
}
