/*
 * Supplies operation data by getting the operation-center service from ServiceHub and starting an
 * immediate fetch. A successful result is converted by PopLayerUtils.handleOperationResult. A
 * missing service and a fetch error both hand null to the callback and then log the failure.
 */
package com.alibaba.android.poplayer.config

import com.alibaba.android.poplayer.model.OperationData
import com.alibaba.android.poplayer.utils.PopLayerRemoteLogger
import com.alibaba.android.poplayer.utils.PopLayerUtils
import com.calteno.open.base.model.fetcher.IOperationDataFetcher
import com.calteno.open.base.model.fetcher.OperationDataFetchResult
import com.calteno.open.base.service.IOperationCenterService
import com.calteno.open.service.hub.ServiceHub

/**
 * 默认配置提供者实现
 * 使用 IOperationCenterService 加载配置
 */
class DefaultConfigProvider : IConfigProvider {

    override fun loadConfig(callback: (OperationData?) -> Unit) {
        val service: IOperationCenterService = ServiceHub.getService(IOperationCenterService::class.java)
        if (service == null) {
            // The callback runs before logging. ConfigManager treats null as no configs, so
            // existing requests get marked removed.
            callback(null)
            PopLayerRemoteLogger.logConfigLoadFailed("service is null")
            return
        }

        service.fetchNow(object : IOperationDataFetcher.FetchCallback {
            override fun onError(msg: String) {
                // A failed fetch reports null, not the message. The message goes only to the
                // remote log.
                callback(null)
                PopLayerRemoteLogger.logConfigLoadFailed(msg)
            }

            override fun onSuccess(fetchResult: OperationDataFetchResult) {
                // The converted data goes to the callback as is, whether or not conversion
                // produced null.
                val operationData = PopLayerUtils.handleOperationResult(fetchResult)
                callback(operationData)
            }
        })
    }
}
