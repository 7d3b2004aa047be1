/*
 * Mutable holder for one script call; requestId starts empty while the other fields start null.
 */
package com.calteno.open.base.service.popup

import org.json.JSONObject

class JsParams {
    var service: String? = null
    var action: String? = null
    var url: String? = null
    var containerId: String? = null
    var args: JSONObject? = null
    var requestId: String = "";
}
