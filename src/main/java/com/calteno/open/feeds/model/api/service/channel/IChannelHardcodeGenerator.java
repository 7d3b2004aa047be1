/*
 * Returns built-in channel list JSON text for a given channel type.
 */
package com.calteno.open.feeds.model.api.service.channel;

import com.calteno.open.feeds.model.api.bean.ChannelType;

/**
 * 本地兜底频道列表：在没有服务端数据时提供该频道类型的频道列表 JSON
 */
public interface IChannelHardcodeGenerator {

    String generateHardcodeJsonStr(ChannelType channelType);
}
