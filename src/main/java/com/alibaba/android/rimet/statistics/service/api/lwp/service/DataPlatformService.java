/*
 * Declares the client call that sends a DataPlatParams payload and returns the outcome as a
 * DataPlatResponse through the given RequestHandler.
 */
package com.alibaba.android.rimet.statistics.service.api.lwp.service;

import com.alibaba.android.rimet.statistics.service.api.lwp.models.DataPlatParams;
import com.alibaba.android.rimet.statistics.service.api.lwp.models.DataPlatResponse;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface DataPlatformService extends SClient {
    void processLogData(DataPlatParams dataPlatParams, RequestHandler<DataPlatResponse> requestHandler);
}
