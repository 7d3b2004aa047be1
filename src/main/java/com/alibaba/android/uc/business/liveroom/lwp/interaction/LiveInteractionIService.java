/*
 * Declares the two remote calls of the DD app's interaction service. Each call takes a request
 * object and hands its typed reply to the given RequestHandler instead of returning it.
 */
package com.alibaba.android.uc.business.liveroom.lwp.interaction;

import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface LiveInteractionIService extends SClient {
    void getLocationInfo(GetLocationReq tGetLocationReq, RequestHandler<GetLocationLwpRes> responseXRequestHandler);

    void sendEffect(SendEffectReq tSendEffectReq, RequestHandler<SendEffectLwpRes> responseXRequestHandler);
}
