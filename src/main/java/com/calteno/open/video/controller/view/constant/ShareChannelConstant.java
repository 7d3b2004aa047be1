/*
 * Holds the string keys naming six share channels; as compile-time constants they are inlined into
 * callers, so changing a value needs those callers rebuilt.
 */
package com.calteno.open.video.controller.view.constant;

public class ShareChannelConstant {
    public static final String WECHAT_CHANNEL = "share_wechat";
    public static final String WECHAT_MOMENT_CHANNEL = "share_wechat_timeline";
    public static final String QQ_CHANNEL = "share_qq";
    public static final String QQ_ZONE_CHANNEL = "share_qq_zone";
    public static final String WEIBO_CHANNEL = "share_weibo";
    public static final String COPY_CHANNEL = "share_copy_url";
}
