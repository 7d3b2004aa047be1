/*
 * Gson model of the container's switches. It holds the sharing and posting flags, two integer
 * lists that use the constants below, and flags that control which counter values are shown.
 */
package com.calteno.open.feeds.model.innermodel.container;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Describe：container 开关信息
 * <p>
 */
public class ContainerSwitch {

    /**
     * Values that may appear in allowContributeTypes.
     */
    public static final int ALLOW_CONTRIBUTE_TYPE_ARTICLE = 1;
    public static final int ALLOW_CONTRIBUTE_TYPE_VIDEO = 2;
    public static final int ALLOW_CONTRIBUTE_TYPE_DYNAMIC = 3;

    /**
     * Values for pubContentTypeBlacklist; both sets reuse 1 to 3, so a value such as 2 means video
     * in one list and text in the other and must be read against its own list.
     */
    public static final int PUB_CONTENT_TYPE_PICTURE = 1;
    public static final int PUB_CONTENT_TYPE_TEXT = 2;
    public static final int PUB_CONTENT_TYPE_VIDEO = 3;

    /**
     * 是否支持分享
     */
    @SerializedName("share_enable")
    public boolean shareEnable;

    /**
     * 是否为用户投稿
     */
    @SerializedName("publish_content_enable")
    public boolean publishEnable;

    /**
     * 投稿类型
     */
    @SerializedName("allow_contribute_type_list")
    public List<Integer> allowContributeTypes;

    /**
     * 发布内容类型黑名单
     * pub_blacklist 1：图片 2：文字 3：视频
     */
    @SerializedName("pub_blacklist")
    public List<Integer> pubContentTypeBlacklist;

    /**
     * 是否展示“内容数”
     */
    @SerializedName("show_content_count")
    public boolean showContentCnt;

    /**
     * 是否展示“浏览量”
     */
    @SerializedName("show_visit_count")
    public boolean showVisitCnt;

    /**
     * 是否展示“参与人数”
     */
    @SerializedName("show_participate_count")
    public boolean showParticipateCount;

    /**
     * 是否展示精确的计数器数量
     */
    @SerializedName("show_accurate_count")
    public boolean showAccurateCount;
}
