/*
 * Emotion pack contents, with the same items available both as a list and as a string-keyed map.
 */
package com.calteno.open.feeds.model.innermodel.effect;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * Describe：表情包信息
 * <p>
 */
public class EmotionResourcePackage {

    @SerializedName("emotionPackageId")
    public String emotionPackageId;

    @SerializedName("emotions")
    public List<EmotionResourceItem> emotions;

    /**
     * Has no annotation, so Gson reads it from the key emotionMap.
     */
    public Map<String, EmotionResourceItem> emotionMap;
}
