/*
 * Gson-mapped switches that decide which parts of a circle page are shown or allowed, such as
 * feeds, sharing, joining, invites and counters. Booleans missing from the JSON stay false, except
 * allowPubUgcVideo, whose initializer keeps it true because Gson builds the object through the
 * default constructor.
 */
package com.calteno.open.feeds.model.innermodel.circle;

import com.google.gson.annotations.SerializedName;

public class CircleACLInfo {

    @SerializedName("show_external_feed")
    public boolean showExternalFeed;

    @SerializedName("show_internal_feed")
    public boolean showInternalFeed;

    @SerializedName("auth_role")
    public String authRole;

    @SerializedName("search_setting_enabled")
    public boolean searchSettingEnabled;

    @SerializedName("show_navigation_card")
    public boolean showNavigationCard;

    /**
     * Nested rule for a related block; its type is compared against RelatedControl.TYPE_TOPIC.
     */
    @SerializedName("related_control")
    public RelatedControl relatedControl;

    @SerializedName("share_enabled")
    public boolean shareEnable;

    @SerializedName("show_introduction")
    public boolean showIntroduction;

    @SerializedName("show_member_count")
    public boolean showMemberCount;

    @SerializedName("show_subscribe_count")
    public boolean showSubscribeCount;

    @SerializedName("show_visit_count")
    public boolean showVisitCount;

    @SerializedName("join_enabled")
    public boolean joinEnabled;

    @SerializedName("internal")
    public boolean internal;

    // 邀请体验按钮展示开关
    @SerializedName("inviting_enabled")
    public boolean invitingEnabled;

    // 面对面邀请按钮展示开关
    @SerializedName("face_invite_enabled")
    public boolean faceInviteEnabled;

    // 圈子是否支持上传短视频
    @SerializedName("allow_pub_ugc_video")
    public boolean allowPubUgcVideo = true;

    /**
     * Whether the notification bar is shown; false when absent.
     */
    @SerializedName("show_notification_bar")
    public boolean showNotificationBar;
}
