/*
 * Holds the string keys and values shared by the AI edit services for request parameters,
 * attachment entries, request sources and scenes. AiCaptionGenerateService combines the attachment
 * keys into {"attachments":[{"type":"image","url":...}]} and sends FROM_UNION_APP as its source.
 * The private constructor prevents instantiation.
 */
package com.alibaba.android.uc.business.ugc.ai.service;

public final class AiEditServiceConsts {

    public static final String PARAM_LENGTH = "length";
    public static final String PARAM_STYLE = "style";
    public static final String PARAM_RATIO = "ratio";
    public static final String PARAM_ATTACHMENTS = "attachments";

    public static final String ATTACHMENT_TYPE = "type";
    public static final String ATTACHMENT_URL = "url";
    public static final String ATTACHMENT_TYPE_IMAGE = "image";
    public static final String ATTACHMENT_TYPE_VIDEO = "video";
    public static final String ATTACHMENT_TYPE_AUDIO = "audio";
    public static final String FROM_UNION_APP = "union_app";
    public static final String FROM_EDITOR_APP = "editor_app";
    public static final String FROM_WENHUI_APP = "wenhui_app";
    public static final String FROM_XUEXI_APP = "xuexi_app";

    public static final String SCENE_SCHOOL = "school"; // 学校
    public static final String SCENE_TOPIC = "topic"; // 话题
    public static final String SCENE_SHARE = "share"; // 分享

    private AiEditServiceConsts() {

    }
}
