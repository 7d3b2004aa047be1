/*
 * Declares two public string constants, each equal to its own field name in lower camel case.
 */
package com.alibaba.android.dingtalkbase.consts;

public class FloatingVideoConsts {

    public static final String LIVE_ROOM_AUTO_FLOATING_CONFIG = "liveRoomAutoFloatingConfig";
    public static final String LIVE_ROOM_AUTO_FLOATING_TIPS_SHOWED = "liveRoomAutoFloatingTipsShowed";
}
