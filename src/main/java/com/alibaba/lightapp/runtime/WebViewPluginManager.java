/*
 * Turns plugin responses and native events into JavaScript strings and posts them to the page
 * through the hosting NuvaWebView. doCallbackToJs maps a response status to a status code, packs
 * it into a JSON object and passes it to window.nuva.__js_port__ with a leading 0. dispatchEvent
 * posts three scripts in order: one that builds a DOM CustomEvent in a global variable, one that
 * dispatches it on document after a 1 ms timer, and a direct __js_port__ call with a leading 1.
 * Every method first offers its key to AndroidInstantRuntime.support, and when the key is handled
 * it returns through ipc$dispatch.
 */
package com.alibaba.lightapp.runtime;

import android.util.Log;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewPluginManager extends PluginManager {
    private static transient IpChange $ipChange;

    /**
     * Shared by event and timer naming, so each dispatchEvent takes two values; with the counter
     * at 0, the event variable ends in 1 and the timer id is timeoutIduc_UC_Event2.
     */
    private AtomicInteger eventCounter = new AtomicInteger(0);
    /**
     * Placeholders in order: the variable name twice, the type literal, detail, bubbles and
     * cancelable; then the variable name twice for the createEvent fallback, followed by
     * initCustomEvent's type, bubbles, cancelable and detail.
     */
    private static final String eventScriptFormat = "var %s = null;"
            + "if(window.CustomEvent){ "
            + " %s = new CustomEvent(%s, { "
            + " 'detail':%s, 'bubbles': %s, 'cancelable': %s });} else{ "
            + "%s = document.createEvent('CustomEvent');"
            + " %s.initCustomEvent(%s, %s, %s, %s);}";

    /**
     * Placeholders: timer id, event variable, target, event variable twice, timer id; the guard
     * and the reset to undefined mean an event variable is dispatched at most once.
     */
    private static final String timeoutScriptFormat = "var %s = setTimeout(function(){ "
            + "if ( %s ) { "
            + " %s.dispatchEvent(%s); "
            + "%s = undefined;"
            + "} clearTimeout(%s);}, 1);";

    public WebViewPluginManager(NuvaWebView uc) {
        super(uc);
    }

    @Override
    public void doCallbackToJs(ActionResponse response, String callbackId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48951")) {
            ipChange.ipc$dispatch("48951", new Object[]{this, response, callbackId});
            return;
        }
        // Reading the status requires a non-null response; a status other than the three below
        // sends nothing to the page.
        ActionResponse.Status status = response.getStatus();
        Object message = response.getMessage();
        boolean keepCallback = response.getKeepCallback();
        if (ActionResponse.Status.OK == status) {
            // Status codes sent to the page: "1" for OK, "0" for no result and "2" for error; only
            // OK forwards keepCallback, and the others always send false.
            callbackOk(callbackId, message, keepCallback);
        } else if (ActionResponse.Status.ERROR == status) {
            callbackError(callbackId, message);
        } else if (ActionResponse.Status.NO_RESULT == status) {
            callbackNoResult(callbackId, message);
        }
    }

    @Override
    public void dispatchEvent(String event, JSONObject data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48939")) {
            ipChange.ipc$dispatch("48939", new Object[]{this, event, data});
            return;
        }
        // The event variable must exist before the timer script that dispatches it is posted, so
        // these two calls keep this order.
        String eventName = createCustomEvent(event, data);
        scheduleTimeoutDispatch("document", eventName);
        evaluateJs(buildJsPortCall(1, event, data));
    }

    private boolean isSendable(Object message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48974")) {
            return ((Boolean) ipChange.ipc$dispatch("48974", new Object[]{this, message})).booleanValue();
        }
        return true;
    }


    private void callbackOk(String callbackId, Object message, boolean keepCallback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48930")) {
            ipChange.ipc$dispatch("48930", new Object[]{this, callbackId, message, Boolean.valueOf(keepCallback)});
            return;
        }
        if (isSendable(message)) {
            sendCallbackStatus("1", callbackId, message, keepCallback);
        }
    }

    private void callbackNoResult(String callbackId, Object message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48921")) {
            ipChange.ipc$dispatch("48921", new Object[]{this, callbackId, message});
            return;
        }
        if (isSendable(message)) {
            sendCallbackStatus("0", callbackId, message, false);
        }
    }

    private void callbackError(String callbackId, Object message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48914")) {
            ipChange.ipc$dispatch("48914", new Object[]{this, callbackId, message});
            return;
        }
        if (isSendable(message)) {
            sendCallbackStatus("2", callbackId, message, false);
        }
    }

    private void sendCallbackStatus(String status, String callbackId, Object message, boolean keepCallback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48892")) {
            ipChange.ipc$dispatch("48892", new Object[]{this, status, callbackId, message, Boolean.valueOf(keepCallback)});
            return;
        }
        JSONObject jsonObject = new JSONObject();
        // A null message is replaced with an empty object because org.json's put removes a key
        // whose value is null, which would leave __message__ missing.
        if (message == null) {
            message = new JSONObject();
        }
        try {
            jsonObject.put("__keep__", keepCallback);
            jsonObject.put("__status__", status);
            jsonObject.put("__message__", message);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // Example: callback "cb7", OK, null message and keep false give
        // __js_port__(0,"cb7",{"__keep__":false,"__status__":"1","__message__":{}}) inside the
        // window.nuva guard.
        String js = buildJsPortCall(0, callbackId, jsonObject);
        evaluateJs(js);
    }

    private String buildJsPortCall(Object... args) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48903")) {
            return (String) ipChange.ipc$dispatch("48903", new Object[]{this, args});
        }
        StringBuilder builder = new StringBuilder();
        for (Object arg : args) {
            if (arg == null) {
                builder.append("null");
            } else if (arg instanceof JSONArray || arg instanceof JSONObject || arg instanceof Integer || arg instanceof Float || arg instanceof Double) {  //基础类型
                builder.append(arg);
            } else {
                builder.append(JSONObject.quote(arg.toString()));
            }
            builder.append(',');
        }
        // Each argument is followed by a comma, so the last character is cut off; with no
        // arguments the call becomes __js_port__().
        return "if (window.nuva) {try{ window.nuva.__js_port__(" + (builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "") + ");}catch(e) {console.log(e);}}";
    }

    private String createCustomEvent(String event, JSONObject data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48935")) {
            return (String) ipChange.ipc$dispatch("48935", new Object[]{this, event, data});
        }
        // A null data stays null, and String.format writes it as the text null, which the script
        // reads as a JavaScript null detail.
        String dataStr = null;
        if (data != null) {
            dataStr = data.toString();
        }
        // Characters other than ASCII word characters and $ become underscores; for example, event
        // "app.pause" with the counter at 0 gives app_pauseuc_UC_Event1.
        String eventName = (event + "uc_UC_Event" + eventCounter.incrementAndGet()).replaceAll("[^\\w$]", "_");
        String eventLiteral = JSONObject.quote(event);
        evaluateJs(String.format(eventScriptFormat, eventName, eventName, eventLiteral, dataStr, false, true, eventName, eventName, eventLiteral, false, true, dataStr));
        return eventName;
    }

    private void scheduleTimeoutDispatch(String target, String event) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48945")) {
            ipChange.ipc$dispatch("48945", new Object[]{this, target, event});
            return;
        }
        String id = String.format("timeoutIduc_UC_Event%s", eventCounter.incrementAndGet());
        evaluateJs(String.format(timeoutScriptFormat, id, event, target, event, event, id));
    }

    private void evaluateJs(String js) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48955")) {
            ipChange.ipc$dispatch("48955", new Object[]{this, js});
            return;
        }
        // Only a NuvaWebView context receives the script; in any other case the script is dropped
        // after the error log.
        if (mPluginManagerContext != null && mPluginManagerContext instanceof NuvaWebView) {
            ((NuvaWebView) mPluginManagerContext).postJs(js);
        } else {
            Log.e("WebViewPluginManager", "===== mPluginManagerContext is null or mPluginManagerContext cannot be cast to NuvaWebView =====");
        }

    }
}
