/*
 * Fixed int ids for player commands, spread from 104 to 132. The switch actions mostly come in
 * groups of request, done, stop and error. Numbers are not contiguous and do not follow
 * declaration order, so check every value in use before adding a new one.
 */
package com.calteno.open.video.constant;

/**
 * 视频播放器操作指令，业务可能需要监听
 */
public class MediaCommandId {

    // 切换全屏
    public static final int ENTER_FULL_SCREEN = 104;
    public static final int EXIT_FULL_SCREEN = 105;

    public static final int TOOLBAR_SHOW = 115;
    public static final int TOOLBAR_HIDE = 116;

    // 切换清晰度
    public static final int SWITCH_DEFINITION = 117;
    public static final int SWITCH_DEFINITION_DONE = 118;
    public static final int SWITCH_DEFINITION_ERROR = 119;
    /**
     * 132 sits outside the 117-119 definition group; it was not placed next to its siblings.
     */
    public static final int SWITCH_DEFINITION_STOP = 132;

    // 线路
    public static final int SWITCH_LINE = 120;
    public static final int SWITCH_LINE_DONE = 121;
    public static final int SWITCH_LINE_STOP = 122;
    public static final int SWITCH_LINE_ERROR = 123;

    // 比例
    public static final int SWITCH_PROPORTION = 124;
    public static final int SWITCH_PROPORTION_DONE = 125;
    public static final int SWITCH_PROPORTION_STOP = 126;
    public static final int SWITCH_PROPORTION_ERROR = 127;

    /**
     * Speed has only request and done ids. Done is 130 because 129 is already SWITCH_SHARE.
     */
    public static final int SWITCH_SPEED = 128;
    public static final int SWITCH_SPEED_DONE = 130;
    // 沉浸式，播放主体视频页面的一些事件，例如点击沉浸式的多屏按钮
    public static final int IMMERSIVE_MULTISCREEN_BTN_CLICK = 131;

    /**
     * 108 is the lowest id after the full-screen pair at 104-105.
     */
    public static final int PLAY_SELECT_DRAMA = 108;

    public static final int SWITCH_SHARE = 129;
}
