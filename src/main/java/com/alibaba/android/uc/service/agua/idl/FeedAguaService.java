/*
 * Remote service declared under app name DD. Its getConfig sends a ConfigRequest and delivers the
 * ConfigResponse asynchronously through the callback.
 */
package com.alibaba.android.uc.service.agua.idl;

import com.selrovel.idl.AppName;

import unnamed.Callback2;
import unnamed.ConfigRequest;
import unnamed.ConfigResponse;
import unnamed.LwpService;

@AppName("DD")
public interface FeedAguaService extends LwpService{

    void getConfig(ConfigRequest req, final Callback2<ConfigResponse> callback);
}
