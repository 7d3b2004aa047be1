/*
 * Declares a read call and an update call for circle settings over SClient, each with its own
 * parameter type, and both report an LwpResponse to the RequestHandler.
 */
package com.alibaba.android.uc.business.feeds.model.network.idl.services;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedCircleSettingsReqParams;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedCircleUpdateSettingsReqParams;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface FeedCircleSettingsService extends SClient {

    void getCircleSettings(final FeedCircleSettingsReqParams param, RequestHandler<LwpResponse> responseRequestHandler);

    /**
     * The outcome of the update reaches the caller only through the handler, because the method
     * returns nothing.
     */
    void updateSettings(final FeedCircleUpdateSettingsReqParams param, RequestHandler<LwpResponse> responseRequestHandler);

}
