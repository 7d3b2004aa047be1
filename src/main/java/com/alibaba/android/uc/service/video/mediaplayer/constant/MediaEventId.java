/*
 * Holds fixed int ids for player UI and playback events, all between 10000 and 10095. Ids are
 * grouped by topic rather than listed in numeric order, and the groups interleave; for example,
 * 10003 and 10007 appear well below 10006. Each value in the class is distinct, so a new id must
 * be checked against the whole list, not just its neighbours.
 */
package com.alibaba.android.uc.service.video.mediaplayer.constant;

public class MediaEventId {
    /*********************************************************************
     * category: 基础类 baseId: 10000
     *********************************************************************/
    // 气泡点击事件 10000
    public static final int ManipulatorClicked = 10000;
    // 底部栏播放/暂停点击事件 10001
    public static final int BottomBarPlayClicked = 10001;
    // 底部栏全屏点击事件 10002
    public static final int BottomBarFullScreenBtnClicked = 10002;
    // 进度条拖动开始 10004
    public static final int OnProgressSeekStart = 10004;
    // 进度条拖动完结 10005
    public static final int OnProgressSeekEnd = 10005;
    // 中央播放按钮点击 10006
    public static final int CenterPlayClicked = 10006;
    /**
     * Tips, full-screen and lock events take 10016–10019, above the 10009–10014 lifecycle ids that
     * are declared after them.
     */
    public static final int TipsButtonClicked = 10016;
    public static final int OnEnterFullScreen = 10017;
    public static final int OnExitFullScreen = 10018;
    public static final int OnLockViewClicked = 10019;
    /*播放生命周期*/
    public static final int OnVideoStarted = 10009;
    /**
     * Together with OnVideoStarted above, the lifecycle ids run from 10009 to 10014 without a gap.
     */
    public static final int OnVideoPaused = 10010;
    public static final int OnVideoCompleted = 10011;
    public static final int OnVideoPrepared = 10012;
    public static final int OnVideoError = 10013;
    public static final int OnVideoSourceChanged = 10014;
    /**
     * Ids jump to 10030 here, and this block also skips 10031, 10036 and 10039.
     */
    public static final int OnPassivePause = 10030;
    public static final int OnKeyBack = 10032;
    public static final int ExtendLayerClicked = 10033;
    public static final int PlayListItemClicked = 10034;
    /**
     * Has the same name as MediaCommandId.PlaySelectDrama, whose value is 108. Use the qualified
     * class name to pick one.
     */
    public static final int PlaySelectDrama = 10035;
    public static final int RequestShowToolBar = 10037;
    public static final int RequestShowPlayList = 10038;
    public static final int RequestHidePlayList = 10040;
    // 双击屏幕/缩放事件 10049
    public static final int GestureDoubleClicked = 10049;
    // 进度条拖动中 10003
    public static final int OnProcessSeeking = 10003;
    /**
     * The command with this name is 111, while this event is 10047.
     */
    public static final int MicroViewSwitchToMiniView = 10047;
    public static final int RequestHideToolBar = 10052;
    public static final int ShowPlayCenterViewGuide = 10053;
    public static final int SwitchFullScreenManipulator = 10055;
    // 播放器进度更新 10061
    public static final int OnProgressUpdated = 10061;
    // 全屏顶部列表按钮点击 10020
    public static final int FullTopVideoListViewClicked = 10020;
    // 全屏底部栏播放按钮 10021
    public static final int FullBottomBarPlayClicked = 10021;
    // 全屏底部栏分享按钮 10022
    public static final int FullBottomBarShareClicked = 10022;
    // 全屏顶部返回按钮 10023
    public static final int FullTopBackClicked = 10023;
    // 迷你播放栏点击 10024
    public static final int OnRequestMiniScreen = 10024;
    // 小窗全屏按钮事件
    public static final int OnRequestFullScreen = 10025;
    // 微window播放按钮点击 10026
    public static final int MicroPlayBtnClicked = 10026;
    // 微window关闭窗口 10027
    public static final int MicroCloseClicked = 10027;
    /**
     * 10007 and 10008 fill the gap between CenterPlayClicked (10006) and OnVideoStarted (10009).
     */
    public static final int OnToolBarHover = 10007;
    public static final int ToolBarHoverTimeOver = 10008;
    // 中部控制栏显示 10058
    public static final int OnToolbarShow = 10058;
    // 中部控制栏隐藏 10059
    public static final int OnToolbarHide = 10059;
    /**
     * 10072–10075 continue from the definition and line ids (10065–10071), which are declared at
     * the end of the class.
     */
    public static final int OnVideoActvityResume = 10072;
    public static final int OnProportionBtnClicked = 10073;
    public static final int OnProportionItemClicked = 10074;
    public static final int OnSwitchProportion = 10075;

    /**
     * A single tap (10076) has its own id, separate from GestureDoubleClicked (10049).
     */
    public static final int GESTURE_CLICK = 10076;

    // 多屏互动相关事件以 10077 开头
    public static final int MULTI_SCREEN_LANDSCAPE_BUTTON_CLICK = 10077;
    public static final int MULTI_SCREEN_PANEL_CLOSE_BTN_CLICK = 10078;
    public static final int MULTI_SCREEN_DEVICES_CHANGED = 10079;
    /**
     * Device item selection is 10081. No constant in the class takes 10080.
     */
    public static final int MULTI_SCREEN_PANEL_DEVICE_ITEM_SELECTED = 10081;
    public static final int MULTI_SCREEN_PANEL_SEARCH_BTN_CLICK = 10082;
    public static final int MULTI_SCREEN_PANEL_SEARCH_STATUS = 10083;
    /**
     * 10084–10087 form one contiguous callback group, and 10091–10095 the device start-to-destroy
     * group below.
     */
    public static final int MULTI_SCREEN_DEVICE_CALLBACK_PLAYING_PROGRESS = 10084;
    public static final int MULTI_SCREEN_DEVICE_CALLBACK_PLAY = 10085;
    public static final int MULTI_SCREEN_DEVICE_CALLBACK_PAUSE = 10086;
    public static final int MULTI_SCREEN_DEVICE_CALLBACK_STOP = 10087;
    public static final int MULTI_SCREEN_LAYER_STOP_BTN_CLICK = 10088;
    public static final int MULTI_SCREEN_PANEL_GUIDE_BTN_CLICK = 10089;
    public static final int MULTI_SCREEN_PANEL_GUIDE_CLOSE_BTN_CLICK = 10090;
    public static final int MULTI_SCREEN_DEVICE_START = 10091;
    public static final int MULTI_SCREEN_DEVICE_CONNECTED = 10092;
    public static final int MULTI_SCREEN_DEVICE_DISCONNECTED = 10093;
    public static final int MULTI_SCREEN_DEVICE_CONNECTING = 10094;
    public static final int MULTI_SCREEN_DEVICE_DESTROY = 10095;

    // 清晰度按钮点击
    public static final int OnDefinitionBtnClicked = 10065;
    // 清晰度item点击
    public static final int OnDefinitionItemClicked = 10066;
    // 切换清晰度
    public static final int OnSwitchDefinition = 10067;
    // 线路按钮点击
    public static final int OnLineBtnClicked = 10068;
    // 线路item点击
    public static final int OnLineItemClicked = 10069;
    // 点击切换线路
    public static final int OnSwitchLine = 10070;
    // 点击刷新
    public static final int OnRefreshBtnClicked = 10071;
}
