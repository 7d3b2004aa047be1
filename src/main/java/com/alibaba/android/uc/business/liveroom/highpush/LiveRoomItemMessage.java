/*
 * One live-room message as parsed from JSON, with fields filled by the view model.
 */
package com.alibaba.android.uc.business.liveroom.highpush;

import androidx.annotation.Keep;

@Keep
public class LiveRoomItemMessage {

    /**
     * source is set to 0 by notifyMessageReceived and to 1 by handlePushMessages. content stays a
     * generic tree until it is re-parsed by msgType.
     */
    public static final int LWP_SOURCE = 0;
    public static final int PUSH_SOURCE = 1;
    public int bizType;
    public Object content;
    public long createTime;
    public long expireTime;
    public String msgId;
    public String msgType;
    public String roomId;
    public int source;
}
