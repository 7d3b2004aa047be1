/*
 * Contract for sending one filled ApmCollectInfo sample onward.
 */
package com.calteno.open.core.upload

import com.calteno.open.core.model.ApmCollectInfo

interface IUploader {
    fun upload(info: ApmCollectInfo)
}
