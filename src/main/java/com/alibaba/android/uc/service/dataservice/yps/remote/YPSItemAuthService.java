/*
 * Declares one remote call that fetches authorization details for a list of items and passes the
 * answer to the handler as a YPSAuthResponse.
 */
package com.alibaba.android.uc.service.dataservice.yps.remote;

import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public abstract interface YPSItemAuthService extends SClient {

    //获取视频授权详细信息
    void getItemAuthInfo(YPSPermReqParams params, RequestHandler<YPSAuthResponse> handler);
}
