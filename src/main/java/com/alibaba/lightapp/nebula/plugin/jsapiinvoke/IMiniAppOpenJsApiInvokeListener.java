/*
 * Callback that receives the outcome of one open JS API invocation, either parsed or an error.
 */
package com.alibaba.lightapp.nebula.plugin.jsapiinvoke;

public interface IMiniAppOpenJsApiInvokeListener {
    void onOpenJsApiInvoked(MiniAppOpenJsApiInvokeResult result);
}
