/*
 * Bridges contact-picker JS API calls from web pages to a Contact instance and sends its reply
 * back. Calls arrive through callH5JSApi (the ariver bridge, with an ApiContext and a
 * BridgeCallback) or through handleEvent (the H5 container, with an H5BridgeContext). Each entry
 * point stores its own reply channel, clears the other, then passes the request to
 * dispatchContactMethod. The Contact's result goes to onBridgeResult, which parses it and answers
 * through the channel that is set. The Contact is created in onInitialize or onInitialized and
 * destroyed in onFinalized and onRelease, so a call needs an init hook to have run first.
 */
package com.alibaba.lightapp.nebula.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.nebula.utils.MiniAppTrace;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.plugin.internal.Contact;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CoreNode;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.nebula.util.H5Utils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;

public class H5JsApiPlugin extends NebulaPlugin implements MiniAppH5JSApiBridge {
    private static transient IpChange $ipChange;
    public static final String CALL_H5_JSAPI = "callH5JSApi";
    private Contact contact;
    /**
     * Reply channel for the H5 container path. handleEvent sets it and callH5JSApi clears it.
     */
    private H5BridgeContext bridgeContext;
    /**
     * Kept from the last callH5JSApi and used only by getBridgeContext to find an Activity.
     */
    private ApiContext apiContext;
    /**
     * Reply channel for the ariver path. callH5JSApi sets it and handleEvent clears it.
     */
    private BridgeCallback bridgeCallback;

    public H5JsApiPlugin() {
    }

    /**
     * Only "internal.contact.internalComplexPicker" is handled. Any other method gets no reply.
     * A missing "params" is treated as an empty object.
     */
    private void dispatchContactMethod(JSONObject param) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "31692")) {
            change.ipc$dispatch("31692", new Object[]{this, param});
        } else {
            String method = H5Utils.getString(param, "method");
            if ("internal.contact.internalComplexPicker".equals(method)) {
                ActionRequest request = new ActionRequest();
                JSONObject datas = H5Utils.getJSONObject(param, "params", new JSONObject());
                // ActionRequest.args gets an org.json object built from the inner map of the
                // fastjson params.
                request.args = new org.json.JSONObject(datas.getInnerMap());
                ActionResponse response = this.contact.internalComplexPicker(request);
                // A null response or message means no reply is sent from here.
                if (response != null && response.getMessage() != null) {
                    this.onBridgeResult(response.getMessage().toString());
                }
            }

        }
    }

    @ActionFilter
    public void callH5JSApi(@BindingApiContext ApiContext apiContext, @BindingRequest JSONObject param, @BindingCallback BridgeCallback bridgeCallback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "31677")) {
            change.ipc$dispatch("31677", new Object[]{this, apiContext, param, bridgeCallback});
        } else {
            // Clearing the H5 context makes onBridgeResult answer this call only through
            // bridgeCallback.
            this.bridgeContext = null;
            this.apiContext = apiContext;
            this.bridgeCallback = bridgeCallback;
            this.dispatchContactMethod(param);
        }
    }

    @Override
    public Context getBridgeContext() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "31708")) {
            return (Context)change.ipc$dispatch("31708", new Object[]{this});
        } else {
            // Looks for an Activity in this order: the H5 bridge's activity, then the
            // ApiContext's, then the top activity from AppLifeCycleMonitor.
            return this.bridgeContext != null ? this.bridgeContext.getActivity() : (this.apiContext != null ? this.apiContext.getActivity() : AppLifeCycleMonitor.getTopActivity());
        }
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext bridgeContext) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "31774")) {
            return (Boolean)change.ipc$dispatch("31774", new Object[]{this, event, bridgeContext});
        } else {
            // The context is stored even for actions this plugin does not handle, and it replaces
            // the one from an earlier call.
            this.bridgeContext = bridgeContext;
            if (!"callH5JSApi".equals(event.getAction())) {
                return false;
            } else {
                // Clearing the callback keeps a reply from also reaching an earlier ariver caller.
                this.bridgeCallback = null;
                this.dispatchContactMethod(event.getParam());
                return true;
            }
        }
    }

    @Override
    public void onBridgeResult(String arg) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "31788")) {
            change.ipc$dispatch("31788", new Object[]{this, arg});
        } else if (!TextUtils.isEmpty(arg)) {
            // Every occurrence of "errorCode" is renamed, in keys and values alike; for example
            // {"errorCode":11} becomes {"error":11}.
            arg = arg.replace("errorCode", "error");

            try {
                JSONObject call = JSON.parseObject(arg);
                // Both channels are tried, but each entry point leaves only one of them set for
                // its call.
                this.resultCallback(this.bridgeContext, call);
                this.resultCallback(this.bridgeCallback, call);
            } catch (JSONException e) {
                MiniAppTrace.traceError("MiniApp", e.getMessage());
            }

        }
    }

    @Override
    public void onFinalized() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "31880")) {
            change.ipc$dispatch("31880", new Object[]{this});
        } else {
            this.contact.onDestroy();
        }
    }

    @Override
    public void onInitialize(H5CoreNode node) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "31916")) {
            change.ipc$dispatch("31916", new Object[]{this, node});
        } else {
            super.onInitialize(node);
            // A new Contact is created here every time and replaces any existing one, while
            // onInitialized creates one only when none exists. The plugin is registered as its
            // callback.
            this.contact = new Contact();
            this.contact.setMiniAppCallback(this);
            this.contact.onCreate();
        }
    }

    @Override
    public void onInitialized() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "31920")) {
            change.ipc$dispatch("31920", new Object[]{this});
        } else {
            // onInitialize may have created the Contact already; it is kept, not replaced.
            if (this.contact != null) {
                return;
            }
            this.contact = new Contact();
            this.contact.setMiniAppCallback(this);
            this.contact.onCreate();
        }
    }

    @Override
    public void onRelease() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "31953")) {
            change.ipc$dispatch("31953", new Object[]{this});
        } else {
            super.onRelease();
            // The Contact is destroyed here as well as in onFinalized.
            this.contact.onDestroy();
        }
    }

    @Override
    public String getPluginEventName() {
        IpChange change = $ipChange;
        // The event name equals CALL_H5_JSAPI, the only action handleEvent accepts.
        return AndroidInstantRuntime.support(change, "31765") ? (String)change.ipc$dispatch("31765", new Object[]{this}) : "callH5JSApi";
    }
}
