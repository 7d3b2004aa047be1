/*
 * Maps channel kinds to the integer codes stored in ChannelItem.channelType, with INVALID using
 * -100.
 */
package com.calteno.open.feeds.model.api.bean.channellist;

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
