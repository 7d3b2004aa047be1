/*
 * Answers a synchronous JS call with one value from CloudSettingMemCache, chosen by module and
 * key. A value the cache lacks comes back as an empty settingValue, not an error.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import com.alibaba.android.dingtalkbase.tools.CloudSettingMemCache;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.rlog.RLog;

import org.json.JSONObject;

/**
 * runtime使用CloudSettingMemCache获取特定配置，并返回给JS
 */
public class CloudSetting extends Plugin {
    private static transient IpChange $ipChange;

    @PluginAction(async = false)
    public ActionResponse getString(ActionRequest request) {
        if ($ipChange!= null && AndroidInstantRuntime.support($ipChange,"72770")){
            return (ActionResponse) $ipChange.ipc$dispatch("72770",
                    new Object[]{this, request});
        }
        if (request != null && request.args != null) {
            // optString turns a missing module or key into "", and that empty string is still
            // looked up.
            String module = request.args.optString("module");
            String key = request.args.optString("key");
            try {
                JSONObject resp = new JSONObject();
                String value = CloudSettingMemCache.getInstance().getValue(module, key);
                // Mapping null to "" keeps settingValue present as a string field.
                resp.put("settingValue", value == null ? "" : value);
                return new ActionResponse(ActionResponse.Status.OK, resp);
            } catch (Exception e) {
                // Any exception is only logged, and JS receives a bare ERROR with no error code.
                RLog.e("lightApp", "CloudSetting.getString error: ", e.getMessage());
                return new ActionResponse(ActionResponse.Status.ERROR);
            }
        } else {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "param is null"));
        }
    }


}
