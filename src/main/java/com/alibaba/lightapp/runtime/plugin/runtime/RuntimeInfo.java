/*
 * Reports whether the current page is being kept alive by preloading or is active, based on the
 * page status PreloadManager holds for this plugin context.
 */
package com.alibaba.lightapp.runtime.plugin.runtime;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.IPluginManagerContext;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.preload.PreloadManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: runtime 相关接口
 */
public class RuntimeInfo extends Plugin {

    /**
     * A page status of 1 gives "keepAlive" and any other value gives "active". A JSONException is
     * ignored, so the reply is still OK.
     */
    @PluginAction(async = true)
    public ActionResponse status(ActionRequest request) {
        IPluginManagerContext pluginManagerContext = getIPluginManagerContext();
        int status = PreloadManager.getInstance().getPageStatus(pluginManagerContext);
        JSONObject result = new JSONObject();
        try {
            result.put("status", status == 1 ? "keepAlive" : "active");
        } catch (JSONException e) {
        }
        return new ActionResponse(ActionResponse.Status.OK, result);
    }

}
