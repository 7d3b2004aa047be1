/*
 * Remote client whose getChannelItems sends a TVBFeedChannelReqParams and delivers the
 * TVBFeedChannelResponse through the RequestHandler.
 */
package com.alibaba.android.uc.service.dataservice.tvb.remote;

import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface TVBFeedChannelService extends SClient {
    /**
     * 获取频道信息
     */
    public void getChannelItems(TVBFeedChannelReqParams param, RequestHandler<TVBFeedChannelResponse> handler);
}
