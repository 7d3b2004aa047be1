/*
 * Declares the remote service, tagged with app name "DD": share submits share parameters and back
 * exchanges a callback token, and both report asynchronously through their handlers.
 */
package com.alibaba.lightapp.runtime.safe;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface OpenShareService extends SClient {
    void share(final ShareRemoteParams shareParams, final RequestHandler<LwpResponse> tokenRequest);
    void back(final ShareCallbackTokenParams queryParams, final RequestHandler<LwpResponse> tokenRequest);
}
