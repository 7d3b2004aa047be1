/*
 * Gives bridge plugins one JSON result shape that works for both callback kinds, an
 * H5BridgeContext or a BridgeCallback. The shorter success and fail overloads pass nulls down to
 * the fullest form of each. That form builds the result with buildResultWithMap or
 * buildResultWithData and hands it to the matching resultCallback. "code" is "1" on success and
 * "0" on failure, and failures also carry an "error" field. sendToWeb pushes events the other way,
 * either through an H5 context or to the active page of an app found by id, and onPrepare
 * registers the event name from getPluginEventName with the filter.
 */
package com.alibaba.lightapp.nebula.plugin;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.nebula.mriver.bridge.IBridgeExtension;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CallBack;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.mpaas.mriver.api.engine.MriverEngine;

import java.util.Map;

public abstract class NebulaPlugin extends H5SimplePlugin implements IBridgeExtension {
    /**
     * Key for payloads; sendToWeb and the result builders write the same literal "data" directly
     * rather than reading this constant.
     */
    protected static final String PRAM_DATA = "data";
    /**
     * Replacement handler shared by all instances; while it is null or does not support a method's
     * key, each method runs its own body, otherwise the call is forwarded and the body is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * Fullest BridgeCallback failure form; the shorter fail overloads for this callback kind end
     * here. A null callback means nothing is built or sent. String.valueOf turns a null reason
     * into the text "null", so fail(cb, null, "denied", null) sends
     * {"code":"0","msg":"denied","error":"null"}.
     */
    protected void fail(@BindingCallback BridgeCallback bindingCallback, String str, String str2, Map<String, String> map) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32711")) {
            change.ipc$dispatch("32711", new Object[]{this, bindingCallback, str, str2, map});
            return;
        }
        if (bindingCallback == null) {
            return;
        }
        JSONObject result = buildResultWithMap(str2, map, "0");
        result.put("error", String.valueOf(str));
        resultCallback(bindingCallback, result);
    }

    /**
     * Passes a null map on, so the result has no "data" field, only "code" and, when non-empty,
     * "msg".
     */
    protected void success(H5BridgeContext h5BridgeContext, String str) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32887")) {
            change.ipc$dispatch("32887", new Object[]{this, h5BridgeContext, str});
        } else {
            success(h5BridgeContext, str, null);
        }
    }

    /**
     * Does nothing unless forwarded to the handler.
     */
    @Override
    public void onFinalized() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32720")) {
            change.ipc$dispatch("32720", new Object[]{this});
        }
    }

    /**
     * Reason-only failure; a null message and then a null map are added through the overloads
     * below, so the result is just {"code":"0","error":reason}.
     */
    protected void fail(H5BridgeContext h5BridgeContext, String str) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32533")) {
            change.ipc$dispatch("32533", new Object[]{this, h5BridgeContext, str});
        } else {
            fail(h5BridgeContext, str, null);
        }
    }

    protected void fail(H5BridgeContext h5BridgeContext, String str, String str2) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32541")) {
            change.ipc$dispatch("32541", new Object[]{this, h5BridgeContext, str, str2});
        } else {
            fail(h5BridgeContext, str, str2, null);
        }
    }

    /**
     * Builds {"code":"1"} plus "msg" when the message is non-empty and a string-valued "data" when
     * the map has entries; a null context is only checked later, in resultCallback.
     */
    protected void success(H5BridgeContext h5BridgeContext, String str, Map<String, String> map) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32896")) {
            change.ipc$dispatch("32896", new Object[]{this, h5BridgeContext, str, map});
        } else {
            resultCallback(h5BridgeContext, buildResultWithMap(str, map, "1"));
        }
    }

    /**
     * Grants no permission object unless forwarded to the handler.
     */
    @Override
    public Permission permit() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32784")) {
            return (Permission) change.ipc$dispatch("32784", new Object[]{this});
        }
        return null;
    }

    /**
     * Wraps the payload as {"name":event,"type":event,"data":payload}, so the web side sees the
     * event name twice and the caller's object nested under "data". A null context drops the event
     * and the callback is not passed on.
     */
    protected void sendToWeb(H5BridgeContext h5BridgeContext, String str, JSONObject jSONObject, @Nullable H5CallBack h5CallBack) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32818")) {
            change.ipc$dispatch("32818", new Object[]{this, h5BridgeContext, str, jSONObject, h5CallBack});
            return;
        }
        if (h5BridgeContext == null) {
            return;
        }
        JSONObject msg = new JSONObject();
        msg.put("name", (Object) str);
        msg.put("type", (Object) str);
        msg.put("data", (Object) jSONObject);
        h5BridgeContext.sendToWeb(str, msg, h5CallBack);
    }

    /**
     * The parent preparation runs first, then the subclass's event name is added as an action; a
     * null or empty name adds nothing, so the plugin receives only what the parent registered.
     */
    @Override
    public void onPrepare(H5EventFilter h5EventFilter) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32774")) {
            change.ipc$dispatch("32774", new Object[]{this, h5EventFilter});
        } else {
            super.onPrepare(h5EventFilter);
            String event = getPluginEventName();
            if (TextUtils.isEmpty(event)) {
                return;
            }
            h5EventFilter.addAction(event);
        }
    }

    /**
     * "data" holds the payload's serialized text rather than a nested object and is left out for a
     * null payload; payload {"a":1} with code "1" gives {"code":"1","data":"{\"a\":1}"}.
     */
    private JSONObject buildResultWithData(JSONObject jSONObject, String str) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32522")) {
            return (JSONObject) change.ipc$dispatch("32522", new Object[]{this, jSONObject, str});
        }
        JSONObject jSONObject2 = new JSONObject();
        jSONObject2.put("code", (Object) str);
        if (jSONObject != null) {
            jSONObject2.put("data", (Object) jSONObject.toString());
        }
        return jSONObject2;
    }

    /**
     * Returns early on a null callback, so no result is built.
     */
    protected void success(@BindingCallback BridgeCallback bindingCallback, String str, Map<String, String> map) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33020")) {
            change.ipc$dispatch("33020", new Object[]{this, bindingCallback, str, map});
        } else {
            if (bindingCallback == null) {
                return;
            }
            resultCallback(bindingCallback, buildResultWithMap(str, map, "1"));
        }
    }

    /**
     * str2 is the result code. An empty message and a null or empty map add nothing. Map values
     * are serialized through org.json into a single string, so {"k":"v"} becomes
     * "data":"{\"k\":\"v\"}".
     */
    private JSONObject buildResultWithMap(String str, Map<String, String> map, String str2) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32515")) {
            return (JSONObject) change.ipc$dispatch("32515", new Object[]{this, str, map, str2});
        }
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("code", (Object) str2);
        if (!TextUtils.isEmpty(str)) {
            jSONObject.put("msg", (Object) str);
        }
        if (map != null && !map.isEmpty()) {
            jSONObject.put("data", (Object) new org.json.JSONObject(map).toString());
        }
        return jSONObject;
    }

    /**
     * No null check here; resultCallback discards the result for a null context.
     */
    protected void success(H5BridgeContext h5BridgeContext, JSONObject jSONObject) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32901")) {
            change.ipc$dispatch("32901", new Object[]{this, h5BridgeContext, jSONObject});
        } else {
            resultCallback(h5BridgeContext, buildResultWithData(jSONObject, "1"));
        }
    }

    /**
     * A null callback is only filtered out in resultCallback, after the result has been built.
     */
    protected void success(@BindingCallback BridgeCallback bindingCallback, JSONObject jSONObject) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33000")) {
            change.ipc$dispatch("33000", new Object[]{this, bindingCallback, jSONObject});
        } else {
            resultCallback(bindingCallback, buildResultWithData(jSONObject, "1"));
        }
    }

    /**
     * Passes a null message and then a null map through the overloads below.
     */
    protected void fail(@BindingCallback BridgeCallback bindingCallback, String str) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32572")) {
            change.ipc$dispatch("32572", new Object[]{this, bindingCallback, str});
        } else {
            fail(bindingCallback, str, null);
        }
    }

    protected void fail(@BindingCallback BridgeCallback bindingCallback, String str, String str2) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32681")) {
            change.ipc$dispatch("32681", new Object[]{this, bindingCallback, str, str2});
        } else {
            fail(bindingCallback, str, str2, null);
        }
    }

    @Override
    public void onInitialized() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32769")) {
            change.ipc$dispatch("32769", new Object[]{this});
        }
    }

    /**
     * str is the app id: the app manager comes from RVProxy, the app is looked up by that id, and
     * the event goes to the app's active page. If the manager, app or active page is missing, the
     * event is dropped and sendToRenderCallback is not invoked from here.
     */
    protected void sendToWeb(@NonNull String str, String str2, JSONObject jSONObject, SendToRenderCallback sendToRenderCallback) {
        App finHostApp;
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32865")) {
            change.ipc$dispatch("32865", new Object[]{this, str, str2, jSONObject, sendToRenderCallback});
            return;
        }
        AppManager appManager = RVProxy.get(AppManager.class);
        if (appManager == null || (finHostApp = appManager.findAppByAppId(str)) == null || finHostApp.getActivePage() == null) {
            return;
        }
        MriverEngine.sendToRender(finHostApp.getActivePage(), str2, jSONObject, sendToRenderCallback);
    }

    /**
     * Last step for every context result; a null context discards the result.
     */
    protected void resultCallback(H5BridgeContext h5BridgeContext, JSONObject jSONObject) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32801")) {
            change.ipc$dispatch("32801", new Object[]{this, h5BridgeContext, jSONObject});
        } else if (h5BridgeContext != null) {
            h5BridgeContext.sendBridgeResult(jSONObject);
        }
    }

    /**
     * Last step for every BridgeCallback result; a null callback discards the result.
     */
    protected void resultCallback(@BindingCallback BridgeCallback bindingCallback, JSONObject jSONObject) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32809")) {
            change.ipc$dispatch("32809", new Object[]{this, bindingCallback, jSONObject});
        } else if (bindingCallback != null) {
            bindingCallback.sendJSONResponse(jSONObject);
        }
    }

    /**
     * Event name registered in onPrepare; return null or empty to register none.
     */
    public abstract String getPluginEventName();

    /**
     * Fullest context failure form; a null context stops before building. Unlike the
     * BridgeCallback form, the reason is stored as given, without String.valueOf.
     */
    protected void fail(H5BridgeContext h5BridgeContext, String str, String str2, Map<String, String> map) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32552")) {
            change.ipc$dispatch("32552", new Object[]{this, h5BridgeContext, str, str2, map});
            return;
        }
        if (h5BridgeContext == null) {
            return;
        }
        JSONObject result = buildResultWithMap(str2, map, "0");
        result.put("error", (Object) str);
        resultCallback(h5BridgeContext, result);
    }
}
