/*
 * Result of an open JS API call, filled by fastjson from response data or by the handler's error
 * path.
 */
package com.alibaba.lightapp.nebula.plugin.jsapiinvoke;

import androidx.annotation.Keep;

@Keep
public class MiniAppOpenJsApiInvokeResult {
    public String result;
    public String request_id;
    public String error_code;
    public String error_message;
}
