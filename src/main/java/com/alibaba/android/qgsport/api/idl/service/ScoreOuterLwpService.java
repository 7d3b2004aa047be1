/*
 * Declares one asynchronous remote call that fetches scores by type and answers through a
 * RequestHandler of LwpResponse; SportImpl sends type 15 with an empty extend string.
 */
package com.alibaba.android.qgsport.api.idl.service;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.qgsport.api.idl.req.LwpDaysScoreParam;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface ScoreOuterLwpService extends SClient {

    void getDaysScoreByType(LwpDaysScoreParam param,RequestHandler<LwpResponse> callback);
}
