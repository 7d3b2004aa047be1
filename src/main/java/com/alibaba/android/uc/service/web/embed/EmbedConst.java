package com.alibaba.android.uc.service.web.embed;

/**
 * [U4Web] Embed 框架 或 Embed 组件相关常量管理
 */
public interface EmbedConst {

    /**
     * 支持嵌入式的web控件的ID
     */
    String VIEW_ID = "viewid";

    /**
     * 支持嵌入式的web控件类型，作为区分
     */
    String VIEW_TYPE = "viewType";

    /**
     * article video
     */
    String VIEW_TYPE_ARTICLE_VIDEO = "articleVideo";

    /**
     * video type
     */
    String VIEW_TYPE_VIDEO = "video";

    /**
     * 视频多贴
     */
    String VIEW_TYPE_VIDEO_MULTI_CONTENT = "multi_content_video";

    /**
     * ugc 状态 bar
     */
    String VIEW_TYPE_UGC_PUB_STATE_BAR = "ugcPublishStateBar";

    /**
     * video ums id
     */
    String EMBED_BIND_VIDEO_UMS_ID = "ums_id";

    /**
     * web页面视频多贴
     */
    String EMBED_MIX_VIDEO_MOUNT = "mix_video_mount";

}
