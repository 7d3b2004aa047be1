/*
 * Remote service interface tagged with app name DD. Its single callback sends a CallbackRequest
 * and delivers the LwpCommonResponse to the given handler.
 */
package com.alibaba.android.rimet.sceneknife.service;

import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface PushConfigCallbackService extends SClient {

    void callback(CallbackRequest request, RequestHandler<LwpCommonResponse> handler);

}
