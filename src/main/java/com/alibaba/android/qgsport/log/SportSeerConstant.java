/*
 * Holds the string names used for Seer tracking in the sport module. STATE_ names are state event
 * names, CLICK_ names are click elements and _MDL names are modules. State names such as the
 * Alipay trace and source, the health app versions and the permission states are passed to
 * SportTracker.tracker as stateName.
 */
package com.alibaba.android.qgsport.log;

public  class SportSeerConstant {

    public static final String BIZ_PAGE = "movement_home_page";
    // 健康数据获取来源
    public static final String STATE_MOVEMENT_SUPPORT_STATE = "movement_support_state";
    //健康数据获取链路变量
    public static final String STATE_HEALTH_ALIPAY_TRACE = "health_alipay_trace_state";

    // 步数权限授权状态
    public static final String STATE_MOVEMENT_AUTHORITY_STATE = "movement_authority_state";

    // hihealth版本
    public static final String STATE_HIHEALTH_VERSION = "hihealth_version_state";

    // heytap版本
    public static final String STATE_HEYTAP_VERSION = "heytap_version_state";

    /**
     * Used as state names by SportTracker.trackPermissionExtraTipsShow, which always reports true,
     * and trackPermissionRecognitionOp, which reports its boolean result.
     */
    public static final String STATE_PERMISSION_EXTRA_TIPS_SHOW = "permission_extra_tips_show_state";
    public static final String STATE_RECOGNITION_PERMISSION_OP = "recognition_permission_op_state";


    //排行设置 点赞接收 授权状态
    public static final String STATE_LIKE_RECEIVE_AUTHORITY_STATE = "like_receive_authority_state";

    //排行设置 排行数据接收 授权状态
    public static final String STATE_RANK_RECEIVE_AUTHORITY_STATE = "rank_receive_authority_state";

    //排行设置 排行数据参与 授权状态
    public static final String STATE_RANK_JOIN_AUTHORITY_STATE = "rank_join_authority_state";

    // 记录用户最后一次选中的高频建议步数来源
    public static final String STATE_HEALTH_ALIPAY_SOURCE = "health_alipay_source_state";

    //我的-组织详情 拉取步数点击按钮
    public static final String CLICK_MY_ORG_PULL_BTN = "my_org_pull_btn";

    // 点击组织活动右上角-更多按钮
    public static final String CLICK_MOVEMENT_MORE_BTN = "movement_more_btn";

    // 点击分享弹框提示下载按钮
    public static final String CLICK_MOVEMENT_MORE_TIPS_BTN = "movement_more_tips_btn";

    // space-sport-ViewMore-openSettings:上传步数-右上角更多弹框-打开步数隐私授权入口
    public static final String CLICK_MOVEMENT_PRIVACY_TIPS_BTN = "movement_privacy_tips_btn";

    // 更多mdl
    public static final String MOVEMENT_MORE_MDL = "movement_more_mdl";

    //space-sport-ViewMore-evoke-new:上传步数页-右上角更多弹框-引导用户拉起组织分享卡片
    public static final String CLICK_MOVEMENT_SHARE_EVOKE_BTN = "movement_share_evoke_btn";
    /**
     * Module value paired with CLICK_MOVEMENT_SHARE_EVOKE_BTN, following the _MDL naming used for
     * modules.
     */
    public static final String CLICK_MOVEMENT_SHARE_EVOKE_MDL = "movement_share_evoke_mdl";
}
