/*
 * Service contract that supplies the device identifier as a String.
 */
package com.calteno.open.extension

import com.calteno.open.foundation.utils.service.IService

interface IDeviceService : IService {

    fun getDeviceId(): String

}
