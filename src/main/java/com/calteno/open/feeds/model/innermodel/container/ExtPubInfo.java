package com.calteno.open.feeds.model.innermodel.container;

import com.google.gson.annotations.SerializedName;

/**
 * Describe：container 视频pub请求要求的一些协议，协议文档等信息
 * <p>
 */
public class ExtPubInfo {

    /**
     * 标题
     */
    @SerializedName("page_title")
    public String pageTitle;

    /**
     * 上传按钮的标题
     */
    @SerializedName("release_text")
    public String submitBtnText;

    /**
     * 表单信息项目
     */
    @SerializedName("video_form")
    public VideoFormInfo videoFormInfo;
}
