/*
 * Answers internal.log.write at once. The text, falling back to message, is required, the level
 * chooses the RLog method, and the logged line carries the request URL.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.text.TextUtils;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.calteno.open.rlog.RLog;

/**
 * internal.log: writes a line from the page into the app's runtime log (RLog), tagged with the
 * page's module and the page URL.
 */
public class LogApi extends Plugin {

    @PluginAction(async = false)
    public ActionResponse write(ActionRequest request) {
        if (request.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(ERR_JSON, "invalid args"));
        }
        // Uses text, else message; when both are missing or empty an error is returned.
        String text = request.args.optString("text", request.args.optString("message", null));
        if (TextUtils.isEmpty(text)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(ERR_JSON, "text is required"));
        }
        String level = request.args.optString("level", "info");
        String module = request.args.optString("module", "h5");
        String tag = "lightapp";
        // Example: text saved on a page gives saved url: followed by that URL, or url:null when
        // the request has none.
        String line = text + " url:" + request.url;
        // Levels are compared ignoring case; any other value, such as debug, logs as info.
        if ("error".equalsIgnoreCase(level)) {
            RLog.e(tag, module, line);
        } else if ("warn".equalsIgnoreCase(level)) {
            RLog.w(tag, module, line);
        } else {
            RLog.i(tag, module, line);
        }
        return new ActionResponse(ActionResponse.Status.OK);
    }
}
