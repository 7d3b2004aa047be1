/*
 * Declares two asynchronous remote calls for the user's settings, one to modify them and one to
 * query them, each answering through a RequestHandler of LwpResponse.
 */
package com.alibaba.android.qgsport.api.idl.service;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.qgsport.api.idl.req.GetUserSettingsReq;
import com.alibaba.android.qgsport.api.idl.req.ModifyUserSettingsReq;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface SportUserService extends SClient {
    void modifyUserSettings(ModifyUserSettingsReq request, RequestHandler<LwpResponse> callback);
    void queryUserSettings(GetUserSettingsReq request,RequestHandler<LwpResponse> callback);
}
