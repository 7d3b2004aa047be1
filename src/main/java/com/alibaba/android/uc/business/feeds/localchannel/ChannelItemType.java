/*
 * Ties each channel item kind to an int code in type; INVALID uses -100, outside the 0 to 3 codes.
 */
package com.alibaba.android.uc.business.feeds.localchannel;

public enum ChannelItemType {
    INVALID(-100),
    ARTICLE(0),
    VIDEO(1),
    AUDIO(2),
    LOCAL_CHANNEL(3);

    public int type;

    ChannelItemType(int type) {
        this.type = type;
    }
}
