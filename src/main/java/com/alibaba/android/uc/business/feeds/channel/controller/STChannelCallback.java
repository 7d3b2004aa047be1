/*
 * Gives handlers read access to the channel window and channel type of the channel they serve.
 */
package com.alibaba.android.uc.business.feeds.channel.controller;

import com.alibaba.android.uc.business.feeds.channel.widget.channel.STChannelWindow;
import com.calteno.open.feeds.model.api.bean.ChannelType;

public interface STChannelCallback {

    STChannelWindow getChannelWindow();

    ChannelType getChannelType();
}
