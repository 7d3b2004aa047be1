/*
 * Mutable settings for one cloud request, passed to the cloud service's async or sync call.
 */
package com.calteno.open.base.service.cloud

class CloudParams {

    var module: String? = null

    var key: String? = null

    var value: String? = null

    var header: Map<String, String>? = null

    @CloudRequestType
    var requestType: String = CloudRequestType.GET

    var timeout: Long = 5000
}
