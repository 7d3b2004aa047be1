/*
 * Declares five asynchronous SClient calls: province and city queries, a province lookup by
 * adcode, channel weather, and local channel switching. The province and city queries share
 * LwpCantonRequest, while the other calls each take their own request type, and every result
 * arrives as an LwpResponse through the handler.
 */
package com.alibaba.android.uc.business.feeds.model.network.idl.services;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.LwpCantonRequest;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.LwpLocalChannelRequest;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.LwpProvRequest;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.LwpWeatherRequest;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface LBSService extends SClient {

    void queryProvinces(final LwpCantonRequest lwpCantonRequest, final RequestHandler<LwpResponse> responseHandler);

    void queryCities(final LwpCantonRequest lwpCantonRequest, final RequestHandler<LwpResponse> responseHandler);

    void queryProvByAdcode(final LwpProvRequest lwpProvRequest, final RequestHandler<LwpResponse> responseHandler);

    void queryChannelWeather(final LwpWeatherRequest lwpWeatherRequest, final RequestHandler<LwpResponse> responseRequestHandler);

    void switchLocalChannel(final LwpLocalChannelRequest lwpLocalChannelRequest, final RequestHandler<LwpResponse> responseRequestHandler);

}
