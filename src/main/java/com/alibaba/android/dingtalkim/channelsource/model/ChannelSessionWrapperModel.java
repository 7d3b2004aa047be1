/*
 * Serializable row wrapper for a channel list. itemType takes one of the five constants below,
 * which tell apart the attention and own-channel titles and items and the own-channel description,
 * and the three model fields carry that row's data.
 */
package com.alibaba.android.dingtalkim.channelsource.model;

import java.io.Serializable;

import unnamed.ChannelModel;
import unnamed.ChannelSessionTitleModel;

public class ChannelSessionWrapperModel implements Serializable {
    public static final int CHANNEL_ATTENTION_ITEM         = 1;
    public static final int CHANNEL_ATTENTION_TITLE        = 0;
    public static final int CHANNEL_OWN_DESCRIPTION        = 4;
    public static final int CHANNEL_OWN_ITEM               = 3;
    public static final int CHANNEL_OWN_TITLE              = 2;
    public ChannelModel               channelModel;
    public ChannelOrgSessionModel channelOrgSessionModel;
    public ChannelSessionTitleModel   channelSessionTitleModel;
    public int               itemType;
}
