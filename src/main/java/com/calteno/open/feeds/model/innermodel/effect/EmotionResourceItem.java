/*
 * One emotion entry in a pack, kept by @Keep so Gson can match field names to JSON keys.
 */
package com.calteno.open.feeds.model.innermodel.effect;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Describe：emotion 表情项目配置
 * <p>
 */
@Keep
public class EmotionResourceItem {

    public String name;
    public String fileName;
    public String thumbnailFileName;

    public int type; // 1:静态表情, 2:动态表情

    public String emotionThumbnailUrl;  // 图片缩略图下载地址
    public String emotionUrl;   // 图片下载地址

    /**
     * JSON uses emotionPackageId, while the Java name is shorter.
     */
    @SerializedName("emotionPackageId")
    public String pkgId;

    public String emotionId;
    public String urlSign;
}
