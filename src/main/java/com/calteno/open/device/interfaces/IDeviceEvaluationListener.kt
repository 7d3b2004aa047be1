/*
 * Callback that receives either the raw success string or an error code and message.
 */
package com.calteno.open.device.interfaces

interface IDeviceEvaluationListener {

    fun onRequestSuccess(data: String)

    fun onRequestError(code: Int, msg: String)
}
