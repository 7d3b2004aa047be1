/*
 * Answers the canIUse query from light-app pages, reporting whether a named internal feature is
 * available as a JSON object holding a boolean result. A hard-coded list gives the default answer,
 * and a remote dictionary value can override it. A user-agent check can then force one feature
 * off.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.uc.webview.export.WebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Feature extends Plugin {
    private static transient IpChange $ipChange;

    /**
     * Keys on this list default to supported; any other key defaults to unsupported until the
     * dictionary says otherwise.
     */
    private static final List<String> FEATURE_WHITE_LIST = new ArrayList<String>(){{
        add("contentCorrection");
        add(ENABLE_SAME_LAYER_RENDER);
    }};

    private static final String ENABLE_SAME_LAYER_RENDER = "enableSameLayerRender";
    private static final String LIVE_ROOM_UA = "ContainerType/liveRoom";

    /**
     * Wraps the flag as {"result": true} or {"result": false}; a JSON failure is traced and the
     * empty object returned.
     */
    private JSONObject buildCanIUseResult(ActionRequest request, boolean result) {
        if (AndroidInstantRuntime.support($ipChange, "73110")) {
            return (JSONObject) $ipChange.ipc$dispatch("73110", new Object[]{this, request, result});
        }
        JSONObject json = new JSONObject();
        try {
            json.putOpt("result", result);
        } catch (JSONException e) {
            RuntimeTrace.trace("JsApi", request.url, "postLoginTempCode", "reason= ", e.getMessage());
        }
        return json;
    }

    @PluginAction(async = false)
    public ActionResponse canIUse(ActionRequest request) {
        if (AndroidInstantRuntime.support($ipChange, "73114")) {
            return (ActionResponse) $ipChange.ipc$dispatch("73114", new Object[]{this, request});
        }
        String key = request.args == null ? null : request.args.optString("key");
        if (StringUtil.isEmpty(key)) {
            // A missing args object or an empty key gets ERROR with result false.
            return new ActionResponse(ActionResponse.Status.ERROR, buildCanIUseResult(request, false));
        }
        // 白名单拦截
        boolean support = FEATURE_WHITE_LIST.contains(key);
        // The InternalSupportFeature dictionary entry for this key wins when present, with the
        // list answer as the fallback.
        support = AguaEntry.getInstance().getDictValue("InternalSupportFeature", key, support).booleanValue();
        // 对于不支持的能力的场景特判
        if (ENABLE_SAME_LAYER_RENDER.equals(key)) {
            String ua = null;
            if (getIPluginManagerContext() instanceof WebView
                    && ((WebView) getIPluginManagerContext()).getSettings() != null) {
                ua = ((WebView) getIPluginManagerContext()).getSettings().getUserAgentString();
            }

            // Same-layer rendering is reported off inside a live-room container, whatever the list
            // or dictionary said. If the host is not a WebView or has no settings, ua stays null
            // and no override applies. For example, key enableSameLayerRender with a user agent
            // containing ContainerType/liveRoom returns result false.
            if (StringUtil.isNotEmpty(ua) && ua.contains(LIVE_ROOM_UA)) {
                support = false;
            }
        }

        return new ActionResponse(ActionResponse.Status.OK, buildCanIUseResult(request, support));
    }
}
