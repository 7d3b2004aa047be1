package com.calteno.open.feeds.model.innermodel.container;

import com.google.gson.annotations.SerializedName;

/**
 * Describe：视频发布信息填写结构
 * <p>
 */
public class VideoFormItem {

    /**
     * 是否必填
     */
    @SerializedName("required")
    public boolean required = true;
    /**
     * 标题
     */
    @SerializedName("title")
    public String title;

    /**
     * 输入 hint 提示
     */
    @SerializedName("hint")
    public String hint;

    /**
     * 最小长度
     */
    @SerializedName("min_len")
    public int minLen;

    /**
     * 最大长度
     */
    @SerializedName("max_len")
    public int maxLen;

    /**
     * 校验不通过时的提示
     */
    @SerializedName("check_tips")
    public String checkTips;
}
