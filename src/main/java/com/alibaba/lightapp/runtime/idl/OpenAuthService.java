/*
 * Declares DD authorization calls: query, confirm and revoke auth, plus three variants for
 * fetching the authorization popup. Every call delivers a raw LwpResponse to its handler.
 * queryAuth and queryMiniAppAuth share the QueryAuthRequest model, and the three popup calls share
 * GetAuthPopupRequest.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.lightapp.runtime.idl.model.ConfirmAuthRequest;
import com.alibaba.lightapp.runtime.idl.model.GetAuthPopupRequest;
import com.alibaba.lightapp.runtime.idl.model.QueryAuthRequest;
import com.alibaba.lightapp.runtime.idl.model.RevokeAuthRequest;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface OpenAuthService extends SClient {
    void queryAuth(QueryAuthRequest queryAuthRequest, RequestHandler<LwpResponse> requestHandler);

    void queryMiniAppAuth(QueryAuthRequest queryAuthRequest, RequestHandler<LwpResponse> requestHandler);

    void confirmAuth(ConfirmAuthRequest confirmAuthRequest, RequestHandler<LwpResponse> requestHandler);

    void getAuthPopup(GetAuthPopupRequest getAuthPopupRequest, RequestHandler<LwpResponse> requestHandler);

    void getAuthPopupV2(GetAuthPopupRequest getAuthPopupRequest, RequestHandler<LwpResponse> requestHandler);

    void revokeAuth(RevokeAuthRequest revokeAuthRequest, RequestHandler<LwpResponse> requestHandler);

    void getNativeAuthPopup(GetAuthPopupRequest getAuthPopupRequest, RequestHandler<LwpResponse> requestHandler);
}
