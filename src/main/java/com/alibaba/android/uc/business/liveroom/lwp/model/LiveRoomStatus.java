/*
 * Integer codes for a live room's lifecycle: -1 for unknown and 0 to 4 for the other states.
 */
package com.alibaba.android.uc.business.liveroom.lwp.model;

public @interface LiveRoomStatus {

    int STATUS_UNKNOWN = -1;

    int STATUS_PRE = 0;

    int STATUS_ING = 1;

    int STATUS_END = 2;

    int STATUS_PLAYBACK = 3;

    int STATUS_CANCEL = 4;
}
