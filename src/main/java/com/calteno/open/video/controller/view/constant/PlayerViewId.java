/*
 * Holds the view IDs shared by the player's controls, panels and layers, so code that builds a
 * view and code that looks it up can use the same name. Each field is an implicitly public static
 * final int filled by a call to ViewUtils.generateViewId when the interface is initialized, with
 * the calls made in declaration order. Because the values come from a method call, none is a
 * compile-time constant: they cannot serve as switch case labels and are not inlined into other
 * classes. Reading any one field initializes the interface, which runs every call here at once.
 */
package com.calteno.open.video.controller.view.constant;

import com.calteno.open.foundation.utils.ui.ViewUtils;

/**
 * 视频控件id生成
 */
public interface PlayerViewId {

    /**
     * Lookups should compare against these fields rather than any literal number, since nothing
     * here fixes which value a name receives.
     */
    int VIDEO_MANIPULATOR = ViewUtils.generateViewId();

    // 顶部菜单
    int VIDEO_TOP_BAR = ViewUtils.generateViewId();
    /**
     * The back, multi-screen and more buttons each get their own call, so they stay distinct
     * fields even though they sit in one top bar.
     */
    int VIDEO_TOP_BAR_BACK_BTN = ViewUtils.generateViewId();
    int VIDEO_TOP_BAR_MULTI_SCREEN = ViewUtils.generateViewId();
    int VIDEO_TOP_BAR_MORE_BTN = ViewUtils.generateViewId();

    // 底部菜单
    int VIDEO_BOTTOM_BAR = ViewUtils.generateViewId();
    
    //新 底部菜单
    //未播放部分
    //总隐藏容器
    int VIDEO_MASK_VIEW = ViewUtils.generateViewId();

    //播放按钮
    int VIDEO_BOTTOM_BAR_PLAY_BTN = ViewUtils.generateViewId();

    //底部左大小部件布局
    int VIDEO_BOTTOM_LEFT_WIDGET_LAYOUT = ViewUtils.generateViewId();

    //底部右大小部件布局
    int VIDEO_BOTTOM_RIGHT_WIDGET_LAYOUT = ViewUtils.generateViewId();

    //全屏按钮
    int VIDEO_BOTTOM_BAR_FULL_PLAY_BTN = ViewUtils.generateViewId();

    //进度条
    int BOOTOM_PROGRESS_BAR = ViewUtils.generateViewId();

    //第一层 父窗口
    int VIDEO_BOTTOM_BAR_FULLSCREEN_BTN = ViewUtils.generateViewId();
    //第二层 父窗口
    int VIDEO_BOTTOM_BAR_SECOND_PARENT = ViewUtils.generateViewId();
    //底部简化进度条
    int VIDEO_SIMPLE_PROGRESSBAR = ViewUtils.generateViewId();


    /**
     * VIDEO_LOCK_VIEW and VIDEO_LOCK_CONTAINER below are separate fields, so code that sets one
     * and code that finds it must pick the same name.
     */
    int VIDEO_LOCK_VIEW = ViewUtils.generateViewId();
    // 新锁布局
    int VIDEO_LOCK_CONTAINER = ViewUtils.generateViewId();
    int VIDEO_INTERACTIVE_CONTAINER = ViewUtils.generateViewId();
    int FULL_TOP_VIDEOLIST = ViewUtils.generateViewId();
    //解锁面板
    int FULL_EXTEND_LAYER = ViewUtils.generateViewId();

    //清晰度按钮及面板
    int VIDEO_DEFINITION_PANEL = ViewUtils.generateViewId();
    /**
     * Button and panel take separate IDs so either can be found without the other.
     */
    int VIDEO_DEFINITION_BTN = ViewUtils.generateViewId();
    //倍速键
    int VIDEO_SPEED_PANEL = ViewUtils.generateViewId();
    /**
     * Paired with VIDEO_SPEED_PANEL above as button and panel.
     */
    int VIDEO_SPEED_BTN = ViewUtils.generateViewId();

    //直播回看按钮
    int LIVE_BACK_VIDEO_LINE_BTN = ViewUtils.generateViewId();

    // 分享按钮及面板
    int VIDEO_SHARE_PANEL = ViewUtils.generateViewId();
    int VIDEO_SHARE_BTN = ViewUtils.generateViewId();
    
    // 视频倍速播放按钮及面板
    int VIDEO_PLAY_RATE_PANEL = ViewUtils.generateViewId();
    /**
     * These rate IDs come from their own calls, apart from VIDEO_SPEED_PANEL and VIDEO_SPEED_BTN,
     * so code must use the pair the building code used; VideoPlayRatePanel itself sets no ID.
     */
    int VIDEO_PLAY_RATE_BTN = ViewUtils.generateViewId();

    // 剧集及面板
    int VIDEO_PLAY_VIDEO_EPISODE_PANEL = ViewUtils.generateViewId();
    /**
     * Paired with VIDEO_PLAY_VIDEO_EPISODE_PANEL above as entry and panel.
     */
    int VIDEO_PLAY_VIDEO_EPISODE = ViewUtils.generateViewId();

    //刷新按钮
    int VIDEO_BOTTOM_BAR_REFRESH_BTN = ViewUtils.generateViewId();
    //评论开关按钮
    int VIDEO_BOTTOM_BAR_COMMENT_SWITCH_BTN = ViewUtils.generateViewId();
    //评论编辑框
    int VIDEO_BOTTOM_BAR_COMMENT_EDIT_TEXT = ViewUtils.generateViewId();
    //点赞
    int VIDEO_BOTTOM_BAR_LIKE_BTN = ViewUtils.generateViewId();
    //播放下一个
    int VIDEO_BOTTOM_BAR_PLAY_NEXT_BTN = ViewUtils.generateViewId();
    //切换线路面板
    int VIDEO_LINE_PANEL = ViewUtils.generateViewId();

    // 长视频点赞动画
    int VIDEO_LIKE_ANIMATION_VIEW = ViewUtils.generateViewId();
    // 长视频比例按钮及面板
    int VIDEO_PROPORTION_PANEL = ViewUtils.generateViewId();
    // 长视频视频选集及面板
    int VIDEO_VIDEO_COLLECTION_PANEL = ViewUtils.generateViewId();
    // 加载/播放/重试
    int VIDEO_CONTROL_VIEW_PLAY_BTN = ViewUtils.generateViewId();
    /**
     * Cover, its container, the outer container, tip, loading, replay, loading cover and back
     * button of the control view each hold their own ID.
     */
    int VIDEO_CONTROL_VIEW_COVER = ViewUtils.generateViewId();
    int VIDEO_CONTROL_VIEW_COVER_CONTAINER = ViewUtils.generateViewId();
    int VIDEO_CONTROL_VIEW_CONTAINER = ViewUtils.generateViewId();
    int VIDEO_CONTROL_VIEW_TIP = ViewUtils.generateViewId();
    int VIDEO_CONTROL_VIEW_LOADING = ViewUtils.generateViewId();
    int VIDEO_CONTROL_VIEW_RELPLAY = ViewUtils.generateViewId();
    int VIDEO_CONTROL_VIEW_LOADING_COVER = ViewUtils.generateViewId();
    /**
     * Separate from VIDEO_TOP_BAR_BACK_BTN, so a lookup by one will not find a view tagged with
     * the other.
     */
    int VIDEO_CONTROL_VIEW_BACK_BUTTON = ViewUtils.generateViewId();

    //多屏播放面板打开按钮
    int MULTI_SCREEN_PANEL_SHOW_BTN = ViewUtils.generateViewId();
    //全屏展示主播
    int VIDOE_FULL_ANCHOR = ViewUtils.generateViewId();
    //多屏播放层
    int MULTI_SCREEN_LAYER = ViewUtils.generateViewId();
    //多屏播放停止按钮
    int MULTI_SCREEN_LAYER_STOP_BTN = ViewUtils.generateViewId();
    //多屏播放切换设备按钮
    int MULTI_SCREEN_LAYER_SWITCH_DEVICE_BTN = ViewUtils.generateViewId();
    //多屏播放面板
    int MULTI_SCREEN_PANEL = ViewUtils.generateViewId();
    //多屏播放引导页面板
    int MULTI_SCREEN_GUIDE_PANEL = ViewUtils.generateViewId();
    //多屏播放面板关闭按钮
    int MULTI_SCREEN_PANEL_CLOSE_BTN = ViewUtils.generateViewId();

    //多屏播放面板刷新按钮
    int MULTI_SCREEN_PANEL_REFRESH_BTN = ViewUtils.generateViewId();

    //多屏播放面板引导页关闭按钮
    int MULTI_SCREEN_PANEL_GUIDE_CLOSE_BTN = ViewUtils.generateViewId();

    //多屏播放面板 设备列表 view id
    //底部
    int MULTI_SCREEN_PANEL_FOOTER_CONTAINER = ViewUtils.generateViewId();
    //底部 搜索设备
    int MULTI_SCREEN_PANEL_SEARCH_CONTAINER = ViewUtils.generateViewId();
    //底部 搜索设备图标
    int MULTI_SCREEN_PANEL_SEARCH_ICON = ViewUtils.generateViewId();
    //底部 搜索设备文字
    int MULTI_SCREEN_PANEL_SEARCH_TEXT = ViewUtils.generateViewId();
    //底部 跳转引导页控件
    int MULTI_SCREEN_PANEL_GUIDE_TEXT = ViewUtils.generateViewId();
    //底部 跳转引导页按钮
    int MULTI_SCREEN_PANEL_GUIDE_BTN = ViewUtils.generateViewId();
    //底部 无设备显示
    int MULTI_SCREEN_PANEL_NO_DEVICE_CONTAINER = ViewUtils.generateViewId();
    //底部 无设备显示 图标
    int MULTI_SCREEN_PANEL_NO_DEVICE_ICON = ViewUtils.generateViewId();
    //底部 无设备显示 文字
    int MULTI_SCREEN_PANEL_NO_DEVICE_TEXT = ViewUtils.generateViewId();
    //item 图标
    int MULTI_SCREEN_PANEL_DEVICE_ICON = ViewUtils.generateViewId();
    //item 设备名
    int MULTI_SCREEN_PANEL_DEVICE_NAME = ViewUtils.generateViewId();
    //item 连接状态
    int MULTI_SCREEN_PANEL_DEVICE_STATUS = ViewUtils.generateViewId();

    //vr陀螺仪按钮
    int VIDEO_VR_GYRO = ViewUtils.generateViewId();

    //投屏双屏切换vr按钮
    int VIDEO_VR_DUALSCREEN = ViewUtils.generateViewId();

    //多屏播放板 标题重搜
    int MULTI_SCREEN_PANEL_TITLE_BTN = ViewUtils.generateViewId();
    //切换线路按钮 视频bottom上
    int VIDEO_LINE_BTN = ViewUtils.generateViewId();

    // 长视频比例按钮及面板
    int VIDEO_PROPORTION_BTN = ViewUtils.generateViewId();

    // 投屏按钮
    int VIDEO_TV_SELECTION_BTN = ViewUtils.generateViewId();

    /**
     * Live controls get IDs apart from the on-demand ones even where the role matches, such as
     * LIVE_DEFINITION next to VIDEO_DEFINITION_BTN.
     */
    int LIVE_REFRESH = ViewUtils.generateViewId();
    //直播线路
    int LIVE_LINE_VIEW = ViewUtils.generateViewId();
    //直播清晰度
    int LIVE_DEFINITION = ViewUtils.generateViewId();
    //直播比例
    int LIVE_PROPORTION = ViewUtils.generateViewId();
    //直播发言
    int LIVE_COMMENT_SWITCH = ViewUtils.generateViewId();
    //评论编辑框
    int LIVE_COMMENT_EDIT = ViewUtils.generateViewId();
    //评论容器
    int LIVE_COMMENT_CONTAINER = ViewUtils.generateViewId();
    //直播like
    int LIVE_IV_LIKE = ViewUtils.generateViewId();
    //直播like数
    int LIVE_LIKE_NUM = ViewUtils.generateViewId();

    /**
     * The sign-language view and its card below take separate IDs.
     */
    int VIDEO_SIGN_LANGUAGE_VIEW = ViewUtils.generateViewId();
    int VIDEO_SIGN_LANGUAGE_VIEW_CARD = ViewUtils.generateViewId();

    // 竖版
    int PORTRAIT_VIDEO_CONTROL_VIEW_TIP= ViewUtils.generateViewId();

    // 详情页小窗播放
    int EMBED_OVERLAY_VIEW = ViewUtils.generateViewId();
    /**
     * The play and mute views join EMBED_OVERLAY_VIEW above as three distinct fields.
     */
    int EMBED_PLAY_VIEW = ViewUtils.generateViewId();
    int EMBED_MUTE_VIEW = ViewUtils.generateViewId();

    // 详情页 底部进度条DIMISS逻辑
    int EMBED_MALL_BROWSER_PROGRESS_BOTTOM = ViewUtils.generateViewId();
    /**
     * Paired with EMBED_MALL_BROWSER_PROGRESS_BOTTOM above.
     */
    int EMBED_MALL_BROWSER_PLAY_TIP = ViewUtils.generateViewId();

    // 浮窗播控
    int FLOATING_SCREEN_VIEW = ViewUtils.generateViewId();
    /**
     * FLOATING_ tip, loading and cover IDs below are distinct from the VIDEO_CONTROL_VIEW_ ones,
     * so floating and inline controls can use their own lookups.
     */
    int FLOATING_STATUS_VIEW = ViewUtils.generateViewId();
    int FLOATING_VIDEO_CONTROL_VIEW_TIP = ViewUtils.generateViewId();
    int FLOATING_VIDEO_CONTROL_VIEW_LOADING = ViewUtils.generateViewId();
    int FLOATING_VIDEO_CONTROL_VIEW_COVER = ViewUtils.generateViewId();
    /**
     * Not the same field as VIDEO_CONTROL_VIEW_CONTAINER above; each is its own call.
     */
    int VIDEO_CONTROL_VIEW = ViewUtils.generateViewId();
    int VIDEO_BOTTOM_BAR_FLOATING_BTN = ViewUtils.generateViewId();
    /**
     * Separate from VIDEO_SIMPLE_PROGRESSBAR, which serves the inline bottom bar by name.
     */
    int VIDEO_FLOATING_SIMPLE_PROGRESSBAR = ViewUtils.generateViewId();
    int VIDEO_DEFINITION_TIPS_VIEW = ViewUtils.generateViewId();

    /**
     * Web-view panel and its button take separate IDs.
     */
    int LANDSCAPE_VIDEO_WEB_VIEW_PANEL = ViewUtils.generateViewId();
    int LANDSCAPE_VIDEO_WEB_VIEW_BTN = ViewUtils.generateViewId();

}
