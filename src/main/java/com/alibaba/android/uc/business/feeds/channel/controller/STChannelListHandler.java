/*
 * Connects channel-list events to IFeedsDataService, always using the channel type reported by the
 * callback. Code 468 asks the service for a channel reference for a channel id and writes it back
 * into the same datas under ChannelRef, so the caller reads the result from the params it sent.
 * Code 107 passes a new channel list to the service, and code 106 passes a single updated channel
 * item. Other codes return false.
 */
package com.alibaba.android.uc.business.feeds.channel.controller;

import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.service.base.Services;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.service.IFeedsDataService;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IHandler;

import java.util.List;

public class STChannelListHandler implements IHandler {
    private static transient IpChange $ipChange;

    private STChannelCallback callback;

    public STChannelListHandler(STChannelCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean processCommand(int requestCode, EventParams datas, EventParams response) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81351")) {
            return ((Boolean) ipChange.ipc$dispatch("81351", new Object[]{this, Integer.valueOf(requestCode), datas, response})).booleanValue();
        }

        switch (requestCode) {
            case 468: {
                // ChannelId must be present in datas, since unboxing a missing Long throws.
                long channelId = (Long) datas.get(EventParamsKey.ChannelId);
                // The reference is created with a true flag and returned through datas, not
                // through response.
                datas.put(EventParamsKey.ChannelRef, Services.get
                        (IFeedsDataService.class).createChannelRef(callback.getChannelType(), channelId, true));
                break;
            }

            case 107: {
                List<ChannelItem> channels = (List<ChannelItem>) datas.get(EventParamsKey.ChannelList);
                Services.get(IFeedsDataService.class).updateChannelRefProxy(callback.getChannelType(), channels);
                break;
            }
            //更新频道项
            case 106: {
                ChannelItem channelItem = (ChannelItem) datas.get(EventParamsKey.ChannelItem);
                Services.get(IFeedsDataService.class).updateChannelItemProxy(callback.getChannelType(), channelItem);
                break;
            }
            default:
                return false;
        }
        return true;
    }
}
