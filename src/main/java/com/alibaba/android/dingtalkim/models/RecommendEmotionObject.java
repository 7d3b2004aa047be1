/*
 * Wraps a version number and a list of recommendation details, converted from the IDL model; a
 * null model gives null.
 */
package com.alibaba.android.dingtalkim.models;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

import unnamed.ValueUtils;
import com.alibaba.android.dingtalkim.models.idl.RecommendEmotionModel;

/**
 * 表情推荐信息
 */
public class RecommendEmotionObject implements Serializable {
    private static final long serialVersionUID = 4718966688423959127L;

    @JSONField(name = "version")
    public long version;

    @JSONField(name = "recommendEmotionDetails")
    public List<RecommendEmotionDetailObject> recommendEmotionDetails;

    public static RecommendEmotionObject fromIdl(RecommendEmotionModel idlModel) {
        if (idlModel == null) {
            return null;
        }

        RecommendEmotionObject data = new RecommendEmotionObject();
        // This stays null when the IDL list is null or empty, so readers must handle null.
        data.recommendEmotionDetails = RecommendEmotionDetailObject.fromIdlList(idlModel.recommendEmotionDetails);
        // 0 is the default passed for the version.
        data.version = ValueUtils.valueOrDefault(idlModel.version, 0l);

        return data;
    }
}
