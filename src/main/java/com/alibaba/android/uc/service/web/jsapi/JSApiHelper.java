/*
 * Bridges JSApi events carried in EventParams to an IJsApiExecutor. Both dispatch methods unpack
 * the same action, url, cookie, container id, from-type (default -1 when absent) and args from the
 * event. The sync path stores a non-null result in returnParams under JsApiReturnObj, while the
 * async path runs only when the event carries a callback. shouldHandleJsApi lets a handler accept
 * an event only when its container id is the decimal text of the handler's own fromType.
 */
package com.alibaba.android.uc.service.web.jsapi;

import com.alibaba.android.uc.service.web.base.eventconst.EventParamsKey;
import com.alibaba.android.ucfeeds.base.UCFeedsInterface;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.text.StringUtil;

import org.json.JSONObject;

/**
 * JSApi事件处理辅助类
 */
public class JSApiHelper {
    /**
     * Read at the top of every method; when the runtime supports that method's key, the call is
     * forwarded through ipc$dispatch and the body is skipped.
     */
    private static transient IpChange $ipChange;

    public static boolean jsapiImpl(EventParams event, EventParams returnParams, IJsApiExecutor jsApiExecutor) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99663")) {
            return ((Boolean) ipChange.ipc$dispatch("99663", new Object[]{event, returnParams, jsApiExecutor})).booleanValue();
        }
        // Returns true only when an executor exists and returns a non-null result; a null result
        // counts as unhandled and leaves returnParams untouched.
        if (jsApiExecutor != null) {
            JSONObject result = jsApiExecutor.jsapiImpl(event.get(EventParamsKey.JsApiAction, null),
                    event.get(EventParamsKey.Url, null),
                    event.get(EventParamsKey.JsApiCookie, null),
                    event.get(EventParamsKey.JSApiContainerId, null),
                    event.get(EventParamsKey.JsApiFromType, -1),
                    event.get(EventParamsKey.JsApiArgs, null));
            if (result != null) {
                returnParams.put(EventParamsKey.JsApiReturnObj, result);
                return true;
            }
        }
        return false;
    }

    public static boolean jsapiImplAsync(EventParams event, IJsApiExecutor jsApiExecutor) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99664")) {
            return ((Boolean) ipChange.ipc$dispatch("99664", new Object[]{event, jsApiExecutor})).booleanValue();
        }
        if (jsApiExecutor != null) {
            // Without a callback in the event the executor is never called and false is returned;
            // otherwise the executor's own handled flag is passed back.
            UCFeedsInterface.ResultCallback callback = event.get(EventParamsKey.JsApiCallback, null);
            if (callback != null) {
                return jsApiExecutor.jsapiImplAsync(event.get(EventParamsKey.JsApiAction, null),
                        event.get(EventParamsKey.Url, null),
                        event.get(EventParamsKey.JsApiCookie, null),
                        event.get(EventParamsKey.JSApiContainerId, null),
                        event.get(EventParamsKey.JsApiFromType, -1),
                        event.get(EventParamsKey.JsApiArgs, null),
                        callback);
            }
        }
        return false;
    }

    public static String parseContainerId(EventParams event) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99665")) {
            return (String) ipChange.ipc$dispatch("99665", new Object[]{event});
        }
        // Returns the container id stored in the event, or null when the event has none.
        return event.get(EventParamsKey.JSApiContainerId, null);
    }

    /**
     * 判断根据fromType和EventParams是否匹配的函数
     */
    public static boolean shouldHandleJsApi(int fromType, EventParams event) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99666")) {
            return ((Boolean) ipChange.ipc$dispatch("99666", new Object[]{Integer.valueOf(fromType), event})).booleanValue();
        }
        // Matches on the event's container id through the string overload below.
        return shouldHandleJsApi(fromType, parseContainerId(event));
    }

    /**
     * 判断根据fromType和containerId是否匹配的函数
     */
    public static boolean shouldHandleJsApi(int fromType, String containerId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99667")) {
            return ((Boolean) ipChange.ipc$dispatch("99667", new Object[]{Integer.valueOf(fromType), containerId})).booleanValue();
        }
        // fromType is turned into its decimal text and compared with the container id: fromType 3
        // matches containerId "3", while "03" or any other number does not.
        return StringUtil.equals(String.valueOf(fromType), containerId);
    }


}
