/*
 * Builds one handler instance for each of six service names and registers it with the JsApiManager
 * singleton. The manager later routes each js-api call by its service name to the matching
 * handler. This must run before any js-api call arrives, because until then the manager finds no
 * handler and answers null or false. Calling it again replaces every entry with a fresh handler
 * instance, since registration overwrites any handler already stored under the same name.
 */
package com.alibaba.android.uc.service.jsapi;

import com.alibaba.android.uc.service.jsapi.service.JsApiBizNavigationServiceHandler;
import com.alibaba.android.uc.service.jsapi.service.JsApiBizServiceHandler;
import com.alibaba.android.uc.service.jsapi.service.JsApiFeedsServiceHandler;
import com.alibaba.android.uc.service.jsapi.service.JsApiPhotoVideoBrowserHandler;
import com.alibaba.android.uc.service.jsapi.service.JsApiSearchServiceHandler;
import com.alibaba.android.uc.service.jsapi.service.JsApiSeerServiceHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class JsApiHandlerAdapter {
    private static transient IpChange $ipChange;

    /**
     * register all js-api service handler to JsApiManager
     */
    public static void registerHandler() {
        // When AndroidInstantRuntime.support accepts the installed IpChange for this id, the whole
        // call is handed to it and no handler is registered here.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96415")) {
            change.ipc$dispatch("96415", new Object[0]);
            return;
        }

        // biz.util jsapi handler
        JsApiManager.getInstance().registerJsApiServiceHandler("biz.util",
                new JsApiBizServiceHandler()
        );

        // internal.feeds jsapi handler
        JsApiManager.getInstance().registerJsApiServiceHandler("internal.feeds",
                new JsApiFeedsServiceHandler()
        );

        // biz.navigation jsapi handler
        JsApiManager.getInstance().registerJsApiServiceHandler("biz.navigation",
                new JsApiBizNavigationServiceHandler()
        );

        // internal.seer jsapi handler
        JsApiManager.getInstance().registerJsApiServiceHandler("internal.seer",
                new JsApiSeerServiceHandler()
        );
        
        // internal.ui jsapi handler
        JsApiManager.getInstance().registerJsApiServiceHandler("internal.ui",
                new JsApiSearchServiceHandler()
        );

        // internal.browser jsapi handler
        JsApiManager.getInstance().registerJsApiServiceHandler("internal.browser",
                new JsApiPhotoVideoBrowserHandler()
        );
    }

}
