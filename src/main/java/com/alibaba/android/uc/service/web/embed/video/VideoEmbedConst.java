/*
 * Keys read from an embedded video's parameter map, together with the values they are compared
 * against; VideoConfig imports them statically.
 */
package com.alibaba.android.uc.service.web.embed.video;

public interface VideoEmbedConst {
    String VIDEO_TYPE = "videotype";
    /**
     * Values for the VIDEO_TYPE key; VideoConfig defaults it to "0", and VideoCoverView treats "1"
     * as live.
     */
    String VIDEO_TYPE_VIDEO = "0";
    String VIDEO_TYPE_LIVE = "1";
    String VIDEO_MULTI_CONTENT_TYPE = "2";
    //不可见时暂停
    String INVISIBLE_PAUSED = "invisible-paused";
    //清除进度缓存
    String CLEAR_PROGRESS_CACHE = "clear-progress-cache";
    //文章item
    String ARTICLE_ITEM = "article-item";
    //文章带有视频信息
    String ARTICLE_VIDEO_INFO = "article_video_info";
    //业务视频信息
    String VIDEO_INFO = "video_info";
    //业务视频附加信息
    String VIDEO_INFO_BIZ_ARGS = "biz_args";
    //业务视频类型
    String VIDEO_BUSINESS_TYPE = "video_business_type";
    /**
     * Value for VIDEO_BUSINESS_TYPE; VideoConfig defaults that key to "0" when absent.
     */
    String VIDEO_BUSINESS_TYPE_MAIN = "1";
    //视频序列：一个页面存在多个视频
    String INDEX = "index";
    //视频封面图
    String POSTER = "poster";
    /**
     * Duration text; VideoConfig.getDuration scales it by 1000 only for article videos.
     */
    String DURATION = "duration";
    //视频播放源
    String SRC = "src";
    //是否自动播放
    String AUTO_PLAY = "auto_play";
    //是否开启player统计相关参数，方便控制
    String ENABLE_PLAYER_STATIS = "enable-player-statis";
    //全能embed引擎视频对应的唯一ID
    String VIDEO_EMBED_VIEW_ID = "embed_view_id";
    // 播放View是否支持浮层播放的独特逻辑
    String VIDEO_ENABLE_FLOAT_PLAY = "enable_float";
    // 宿主定制透传的参数
    String EXTEND_PAGE_ARGS = "extend_page_args";
    //视频页获取topAreaHeight
    String PAGE_TOP_AREA_HEIGHT = "top_area_height";
    //功能使用开关
    String ABILITY_Y = "1";
    /**
     * On and off values for the switch-style keys.
     */
    String ABILITY_N = "0";
    //扩展字段
    String EXT_MAP = "ext-map";
}
