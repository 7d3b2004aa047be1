/*
 * Raw integer codes for live show type, stream type and VR guide strategy, plus an event id and a
 * view tag for the VR guide; VRDataHelper converts the codes.
 */
package com.alibaba.android.uc.business.liveroom.vr;

public class VRConst {

    public static final int LIVE_SHOW_TYPE_NORMAL = 0;
    public static final int LIVE_SHOW_TYPE_VR = 1;

    public static final int STREAM_TYPE_NORMAL = 0;
    public static final int STREAM_TYPE_VR = 1;

    public static final int VR_GUIDE_STRATEGY_CLOSE = 0;
    public static final int VR_GUIDE_STRATEGY_ALWAYS_OPEN = 1;
    public static final int VR_GUIDE_STRATEGY_SINGLE_LIFECYCLE = 2;

    public static final int VR_GUIDE_TOUCH_HIDE_EVENT_ID = 40001;
    public static final String VR_GUIDE_VIEW = "vr_guide_view";
}
