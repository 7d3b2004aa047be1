/*
 * Cloud service contract: async reports through an optional callback, and sync returns the
 * response directly.
 */
package com.calteno.open.base.service.cloud

import com.calteno.open.base.service.BaseService

interface ICloudService : BaseService {

    fun async(params: CloudParams, callback: ICloudCallback?)

    fun sync(params: CloudParams): CloudResponse
}
