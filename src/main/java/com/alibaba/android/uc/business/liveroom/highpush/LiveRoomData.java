/*
 * Gson-mapped holder of item messages under data, kept for reflection.
 */
package com.alibaba.android.uc.business.liveroom.highpush;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class LiveRoomData {

    public List<LiveRoomItemMessage> data;
}
