/*
 * Shared keys and values for the article-like feature: parameter and JSON keys such as
 * article_likes, item_id and do_like, the text values "true", "false" and "success", and the tags
 * for where a like came from. ArticleLikeLogReport compares its doLike argument against TRUE, so
 * that value must stay exactly "true".
 */
package com.alibaba.android.uc.service.dataservice.like.util;

public class ArticleLikeConstDef {

    public static final String ARTICLE_LIKES = "article_likes";
    public static final String ITEM_ID = "item_id";
    public static final String TYPE = "type";
    public static final String DO_LIKE = "do_like";
    public static final String DO_LIKE_NUM = "do_like_num";

    public static final String TRUE = "true";
    public static final String FALSE = "false";
    public static final String SUCCESS = "success";

    /**
     * 文章信息使用缓存的key
     */
    public static final String ARTICLE_INFO_USE_CACHE = "use_cache";

    /**
     * 文章点赞来源字段
     */
    public static final String FROM_LIST = "from_list";
    public static final String FROM_IMMERSIVE = "from_immersive";

    public static final String FROM_BROADCAST_ROOM = "from_broadcast_room";
    public static final String FROM_AUDIO_PLAYER = "form_audio_player";
    public static final String FROM_LANDING_NATIVE = "from_landing_native";
    public static final String FROM_LANDING_WEB = "from_landing_web";

    // 是否点赞状态
    public static final int LIKE_STATUS_NO = 0;
    /**
     * Like state is kept as an int flag rather than a boolean, with 0 for not liked and 1 for
     * liked.
     */
    public static final int LIKE_STATUS_YES = 1;
}
