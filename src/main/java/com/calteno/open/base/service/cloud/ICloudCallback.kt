/*
 * Receives async cloud results as an error code and reason, a response, or progress, each marked
 * for the UI thread.
 */
package com.calteno.open.base.service.cloud

import androidx.annotation.UiThread

interface ICloudCallback {

    @UiThread
    fun onException(code: String, reason: String)

    @UiThread
    fun onSuccess(response: CloudResponse)

    @UiThread
    fun onProgress(progress: Int)
}
