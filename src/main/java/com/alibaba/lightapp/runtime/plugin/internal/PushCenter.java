/*
 * Bridges push messages to H5 pages: subscribe stores a PushContext per topic, holding a push
 * handler proxy and an optional list of accepted push types, and registers this plugin as that
 * proxy's data observer. The proxy comes from PushHandlerProxyManager, or a new one is created and
 * registered when the topic is free. Incoming onData and onError callbacks look up the context by
 * host and forward the JSON payload as an h5PushCenter event, filtered by type. unsubscribe
 * detaches the observer and drops the context.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.PushHandlerProxyManager;
import com.alibaba.lightapp.runtime.plugin.IDataObserver;
import com.alibaba.lightapp.runtime.plugin.PushHandlerProxy;
import com.selrovel.idl.client.push.DispatchMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushCenter extends Plugin implements IDataObserver {

    private static class PushContext {

        private PushHandlerProxy handlerProxy;
        /**
         * Push types this topic accepts; an empty list means every type is forwarded.
         */
        private List<Integer> types;

        public PushContext(PushHandlerProxy handlerProxy, List<Integer> types) {
            this.handlerProxy = handlerProxy;
            this.types = types;
        }
    }


    /**
     * Keyed by topic, which is matched against the host passed to onData and onError. Being a
     * ConcurrentHashMap, lookups in those callbacks can run alongside puts and removes from
     * subscribe and unsubscribe.
     */
    private Map<String, PushContext> mPushContextList;

    public PushCenter() {
        mPushContextList = new ConcurrentHashMap<>();
    }


    @Override
    public void onData(String host, int pushType, JSONObject data) {
        PushContext pushContext = mPushContextList.get(host);
        if (pushContext != null) {
            // An empty filter forwards everything, so a subscribe without pushTypes receives all
            // push types for its host.
            if (CollectionUtil.isEmpty(pushContext.types)) {
                dispatchEvent("h5PushCenter.onData", data);
            } else {
                // With types [1, 3], pushType 3 is dispatched while pushType 2 is silently
                // dropped.
                if (pushContext.types.contains(pushType)) {
                    dispatchEvent("h5PushCenter.onData", data);
                }
            }
        }
    }

    @Override
    public void onError(String host, int pushType, JSONObject data) {
        PushContext pushContext = mPushContextList.get(host);
        if (pushContext != null) {
            if (CollectionUtil.isEmpty(pushContext.types)) {
                dispatchEvent("h5PushCenter.onError", data);
            } else {
                if (pushContext.types.contains(pushType)) {
                    dispatchEvent("h5PushCenter.onError", data);
                }
            }
        }
    }

    @PluginAction(async = false)
    public ActionResponse subscribe(ActionRequest request) {
        // optString yields an empty string when topic is absent, which the TextUtils.isEmpty check
        // below rejects.
        String topic = request.args.optString("topic");
        JSONArray pushTypes = request.args.optJSONArray("pushTypes");

        List<Integer> types = new ArrayList<>();
        if (pushTypes != null) {
            for (int index = 0; index < pushTypes.length(); index++) {
                // optInt returns 0 for entries that are not numeric and coerces numeric strings,
                // so ["5", "x"] becomes [5, 0].
                int type = pushTypes.optInt(index);
                types.add(type);
            }
        }
        PushContext pushContext;
        PushHandlerProxy pushHandlerProxy;
        // Three outcomes for a non-empty topic: reuse a proxy already known to
        // PushHandlerProxyManager, create a new one if the path is free, or refuse.
        if (!TextUtils.isEmpty(topic)) {
            pushContext = mPushContextList.get(topic);
            if (pushContext == null) {
                pushHandlerProxy = PushHandlerProxyManager.getRegisterPushHandler(topic);
                if (pushHandlerProxy != null) {
                    pushContext = new PushContext(pushHandlerProxy, types);
                    mPushContextList.put(topic, pushContext);
                    pushHandlerProxy.subscribeDataChanged(this);
                } else {
                    // A topic with no known proxy but already registered as a dispatch path
                    // belongs to another handler, so it is rejected instead of being overwritten.
                    if(DispatchMessage.DISPATCH.isPathRegister(topic)){
                        return new ActionResponse(
                                ActionResponse.Status.ERROR,
                                createMsgJsonObj(topic, types, StringUtils.getAppendString("topic ", topic, " was register before, can't cover it")));
                    }else {
                        // The new proxy is registered with the manager before the context is
                        // stored, so later lookups of the same topic find it.
                        PushHandlerProxy handlerProxy = new PushHandlerProxy(topic);
                        PushHandlerProxyManager.registerPushHandlerProxy(topic,handlerProxy);
                        pushContext = new PushContext(handlerProxy, types);
                        mPushContextList.put(topic, pushContext);
                        handlerProxy.subscribeDataChanged(this);
                        return new ActionResponse(
                                ActionResponse.Status.OK,
                                createMsgJsonObj(topic, types, StringUtils.getAppendString("topic ", topic, " subscribe success")));
                    }
                }
                return new ActionResponse(
                        ActionResponse.Status.OK,
                        createMsgJsonObj(topic, types, StringUtils.getAppendString("topic ", topic, " subscribe success")));
            } else {
                // A second subscribe to the same topic fails and leaves the stored types
                // unchanged; unsubscribe first to change the filter.
                return new ActionResponse(
                        ActionResponse.Status.ERROR,
                        createMsgJsonObj(topic, types, StringUtils.getAppendString("topic ", topic, " already register")));
            }
        } else {
            return new ActionResponse(
                    ActionResponse.Status.ERROR,
                    createMsgJsonObj(topic, types, "topic is null")
            );
        }
    }

    @PluginAction(async = false)
    public ActionResponse unsubscribe(ActionRequest request) {
        String topic = request.args.optString("topic");
        PushContext pushContext;
        if (!TextUtils.isEmpty(topic)) {
            pushContext = mPushContextList.get(topic);
            if (pushContext != null) {
                if (pushContext.handlerProxy != null) {
                    // The observer is detached before the map entry is removed. Nothing here
                    // unregisters the proxy from PushHandlerProxyManager.
                    pushContext.handlerProxy.unSubscribeDataChanged(this);
                }
                mPushContextList.remove(topic);
            } else {
                return new ActionResponse(
                        ActionResponse.Status.ERROR,
                        createMsgJsonObj(topic,"topic not register")
                );
            }
            return new ActionResponse(
                    ActionResponse.Status.OK,
                    createMsgJsonObj(topic, "unsubscribe success")
            );
        } else {
            return new ActionResponse(
                    ActionResponse.Status.ERROR,
                    createMsgJsonObj(topic, "topic is null")
            );
        }
    }
    /**
     * Passing null types makes putOpt skip the pushTypes key, so unsubscribe replies carry only
     * topic and message.
     */
    private JSONObject createMsgJsonObj(String topic, String msg){
        return createMsgJsonObj(topic, null, msg);
    }

    private JSONObject createMsgJsonObj(String topic, List<Integer> types, String msg) {
        JSONObject msgObj = new JSONObject();
        try {
            msgObj.putOpt("topic", topic);
            // The types list becomes a JSON array of integers, e.g. [1, 3].
            msgObj.putOpt("pushTypes", types == null ? null : new JSONArray(types));
            msgObj.putOpt("message", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msgObj;
    }
}
