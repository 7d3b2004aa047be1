/*
 * Declares an upload operation that reports its outcome through an IUploadCallback.
 */
package com.calteno.open.base.service.upload

import com.calteno.open.base.service.BaseService

interface IUploadService : BaseService{
    fun upload(params: UploadParams, callback: IUploadCallback)
}
