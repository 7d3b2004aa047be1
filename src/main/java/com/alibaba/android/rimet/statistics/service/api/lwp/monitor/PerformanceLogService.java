/*
 * Declares the client call that sends one PerformanceParams batch and returns the outcome through
 * a RequestHandler typed to DataPlatResponse.
 */
package com.alibaba.android.rimet.statistics.service.api.lwp.monitor;

import com.alibaba.android.rimet.statistics.service.api.lwp.models.DataPlatResponse;
import com.selrovel.idl.AppName;
import com.selrovel.idl.NoAuth;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface PerformanceLogService extends SClient {
    @NoAuth
    void processPerformanceLog(PerformanceParams params, RequestHandler<DataPlatResponse> handler);
}
