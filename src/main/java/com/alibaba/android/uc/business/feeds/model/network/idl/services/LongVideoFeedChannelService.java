package com.alibaba.android.uc.business.feeds.model.network.idl.services;

import com.selrovel.idl.AppName;

import unnamed.ChannelItemsRequest;
import unnamed.ChannelItemsResponse;
import unnamed.IdlCallback;
import unnamed.IdlWalletService;

@AppName("DD")
public interface LongVideoFeedChannelService extends IdlWalletService {

    /**
     * The result comes back through the callback; this method returns nothing.
     */
    public void getChannelItems(ChannelItemsRequest param, IdlCallback<ChannelItemsResponse> callback);

}
