/*
 * Holds fixed int ids for player commands: play and pause, screen mode changes, toolbar
 * visibility, and switching definition, line or proportion.
 */
package com.alibaba.android.uc.service.video.mediaplayer.constant;

/**
 * Command ids sit in 101–127, and SwitchDefinitionStop at 132, apart from the 10000+ range of
 * MediaEventId. 103, 109 and 114 are unused.
 */
public class MediaCommandId {
    public static final int Play = 101;
    public static final int Pause = 102;
    public static final int EnterFullScreen = 104;
    public static final int ExitFullScreen = 105;
    public static final int RequestMiniScreen = 106;
    public static final int RequestFullScreen = 107;
    /**
     * PlaySelectDrama (108) and MicroViewSwitchToMiniView (111) share their names with
     * MediaEventId constants that hold 10035 and 10047, so the class qualifier decides which id is
     * meant.
     */
    public static final int PlaySelectDrama = 108;
    public static final int RefreshMicroView = 110;
    public static final int MicroViewSwitchToMiniView = 111;
    public static final int MiniViewCanShowShare = 112;
    public static final int ResetProcess = 113;
    public static final int ToolbarShow = 115;
    public static final int ToolbarHide = 116;
    public static final int SwitchDefinition = 117;
    public static final int SwitchDefinitionDone = 118;
    public static final int SwitchDefinitionError = 119;
    /**
     * The line and proportion groups run Switch, Done, Stop, Error in four consecutive ids. The
     * definition group has Error at 119 and Stop at 132, so compare these by value, not by their
     * place in the list.
     */
    public static final int SwitchDefinitionStop = 132;
    public static final int SwitchLine = 120;
    public static final int SwitchLineDone = 121;
    public static final int SwitchLineStop = 122;
    public static final int SwitchLineError = 123;
    public static final int SwitchProportion = 124;
    public static final int SwitchProportionDone = 125;
    public static final int SwitchProportionStop = 126;
    public static final int SwitchProportionError  = 127;
}
