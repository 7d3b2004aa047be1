/*
 * Holds the version numbers for the liked-emotion list, the per-topic list, the hot search words
 * and the red dot, plus a main org id. fromIdl and toIdl convert to and from the network model.
 * Each returns null for null input and hands the topic list to TopicVersionObject.
 */
package com.alibaba.android.dingtalkim.models;

import java.io.Serializable;
import java.util.List;

import com.alibaba.android.dingtalkim.models.idl.EmotionVersionModel;
import unnamed.ValueUtils;

public class EmotionVersionObject implements Serializable{
    private static final long serialVersionUID = -5931359341337746261L;

    /**
     * 喜欢表情列表版本 long 0
     */
    public long likeEmotionVer;

    /**
     * 专题版本列表 array<topic_version_model> null
     */
    public List<TopicVersionObject> topicVersionList;

    public long mainOrgId;

    /**
     * 更新热搜表情词库时使用的版本号
     */
    public long hotSearchWordsVer;

    /**
     * 表情的小红点的版本号
     */
    public long iconRedPointVer;

    public static EmotionVersionObject fromIdl(EmotionVersionModel versionModel) {
        EmotionVersionObject versionObject = null;
        if (versionModel == null) {
            return versionObject;
        }
        versionObject = new EmotionVersionObject();
        // Absent numbers, including mainOrgId, become 0L rather than null.
        versionObject.likeEmotionVer = ValueUtils.longValue(versionModel.likeEmotionVer, 0L);
        versionObject.topicVersionList = TopicVersionObject.fromIdlList(versionModel.topicVersionList);

        versionObject.mainOrgId = ValueUtils.longValue(versionModel.mainOrgId, 0L);
        versionObject.hotSearchWordsVer = ValueUtils.longValue(versionModel.hotSearchWordsVer, 0L);
        versionObject.iconRedPointVer = ValueUtils.longValue(versionModel.iconRedPointVer, 0L);

        return versionObject;
    }

    /**
     * Builds a new model on each call; the long fields are boxed, so a version of 0 is sent as 0
     * rather than left absent.
     */
    public static EmotionVersionModel toIdl(EmotionVersionObject object) {
        EmotionVersionModel emotionVersionModel = null;
        if (object == null) {
            return emotionVersionModel;
        }

        emotionVersionModel = new EmotionVersionModel();
        emotionVersionModel.likeEmotionVer = object.likeEmotionVer;
        emotionVersionModel.topicVersionList = TopicVersionObject.toIdlList(object.topicVersionList);

        emotionVersionModel.mainOrgId = object.mainOrgId;
        emotionVersionModel.hotSearchWordsVer = object.hotSearchWordsVer;
        emotionVersionModel.iconRedPointVer = object.iconRedPointVer;

        return emotionVersionModel;
    }
}
