/*
 * Mutable result of a cloud call, carrying the module, key and returned content.
 */
package com.calteno.open.base.service.cloud

class CloudResponse {

    var key: String? = null

    var module: String? = null

    var content: String? = null
}
