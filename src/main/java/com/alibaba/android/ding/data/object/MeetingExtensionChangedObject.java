/*
 * Carries a change to a meeting's extension data: the ding id, scene type, model type in topic and
 * a string map, filled only through from and read through getters.
 */
package com.alibaba.android.ding.data.object;

import com.pnf.dex2jar8;

import java.io.Serializable;
import java.util.Map;

import unnamed.MeetingExtensionChangedModel;
import unnamed.MessageUtil;

public class MeetingExtensionChangedObject implements Serializable{

    private long mDingId;
    private int mSceneType;
    private int mModelTypeInTopic;
    private Map<String,String> mExtension;

    public long getDingId() {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        return mDingId;
    }

    public int getSceneType() {
        return mSceneType;
    }

    public int getModelTypeInTopic() {
        return mModelTypeInTopic;
    }

    public Map<String,String> getExtension() {
        return mExtension;
    }

    /**
     * A null model yields null; the numeric fields fall back to 0 through MessageUtil, and the
     * extension map is the model's own reference, so later changes to one show in the other.
     */
    public static MeetingExtensionChangedObject from(MeetingExtensionChangedModel model){
        MeetingExtensionChangedObject object = null;
        if (model != null) {
            object = new MeetingExtensionChangedObject();
            object.mDingId = MessageUtil.longValue(model.dingId, 0L);
            object.mSceneType = MessageUtil.intValue(model.sceneType, 0);
            object.mModelTypeInTopic = MessageUtil.intValue(model.modelTypeInTopic, 0);
            object.mExtension = model.extension;
        }
        return object;
    }

    @Override
    public String toString() {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        return "MeetingExtensionChangedObject{" +
                "mDingId=" + mDingId +
                ", mSceneType=" + mSceneType +
                ", mModelTypeInTopic=" + mModelTypeInTopic +
                ", mExtension=" + mExtension +
                '}';
    }
}
