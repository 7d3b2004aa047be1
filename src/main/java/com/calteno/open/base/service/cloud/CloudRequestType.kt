/*
 * Annotation for request-type strings; its companion holds the get and update names.
 */
package com.calteno.open.base.service.cloud

@Retention(AnnotationRetention.RUNTIME)
annotation class CloudRequestType {

    companion object {
        var GET: String = "get"
        var UPDATE: String = "update"
    }
}
