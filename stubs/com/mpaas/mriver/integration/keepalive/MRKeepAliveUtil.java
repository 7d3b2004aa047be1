/*
 * Stand-in for com.mpaas.mriver.integration.keepalive.MRKeepAliveUtil (Mriver mini-app container,
 * the maker's SDK; a host, not served): the destroy of a kept-alive app that the engine schedules.
 * The engine is not rebuilt and keeps no app alive, so no destroy is ever pending.
 */
package com.mpaas.mriver.integration.keepalive;

import com.alibaba.ariver.app.api.App;

public class MRKeepAliveUtil {

    public static void cancelDestroyAfterKeepAlive(App app) {
        // nothing pending: the stand-in engine schedules no destroy
    }
}
