/*
 * A deprecated plugin whose seven actions accept any request and return OK without reading
 * arguments or keeping state. It keeps these action names answerable for pages that still call
 * them, while the pages get no data back and nothing is recorded.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;

/**
 * Performance plugin
 */

@Deprecated
public class Performance extends Plugin {

    /**
     * Unlike the actions in the other plugins here, every action in this class is declared with
     * async = true, yet each returns at once.
     */
    @PluginAction(async = true)
    public ActionResponse invalidatePanel(ActionRequest request) {
        return new ActionResponse(ActionResponse.Status.OK);
    }

    @PluginAction(async = true)
    public ActionResponse setData(ActionRequest request) {
        return new ActionResponse(ActionResponse.Status.OK);
    }

    @PluginAction(async = true)
    public ActionResponse setPageLoadTime(ActionRequest request) {
        return new ActionResponse(ActionResponse.Status.OK);
    }

    @PluginAction(async = true)
    public ActionResponse setPageName(ActionRequest request) {
        return new ActionResponse(ActionResponse.Status.OK);
    }

    @PluginAction(async = true)
    public ActionResponse setResourceLoadTime(ActionRequest request) {
        return new ActionResponse(ActionResponse.Status.OK);
    }

    @PluginAction(async = true)
    public ActionResponse showPanel(ActionRequest request) {
        return new ActionResponse(ActionResponse.Status.OK);
    }

    @PluginAction(async = true)
    public ActionResponse timingAddition(ActionRequest request) {
        return new ActionResponse(ActionResponse.Status.OK);
    }
}
