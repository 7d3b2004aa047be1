/*
 * Declares a service interface, tagged with app name DD, whose single method takes feed channel
 * request parameters and passes a FeedChannelResponse to the given callback instead of returning
 * it.
 */
package com.alibaba.android.uc.business.feeds.model.network.idl.services;

import com.selrovel.idl.AppName;

import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedChannelReqParams;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedChannelResponse;
import unnamed.IdlCallback;
import unnamed.IdlWalletService;

@AppName("DD")
public interface LongVideoFeedChannelService extends IdlWalletService {

    public void getChannelItems(FeedChannelReqParams param, IdlCallback<FeedChannelResponse> callback);

}
