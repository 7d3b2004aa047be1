/*
 * Payload envelope: data holds the JSON item array, and sign is checked against it.
 */
package com.alibaba.android.uc.business.liveroom.highpush;

import androidx.annotation.Keep;

@Keep
public class LiveRoomMsg {

    public String data;
    public String sign;
}
