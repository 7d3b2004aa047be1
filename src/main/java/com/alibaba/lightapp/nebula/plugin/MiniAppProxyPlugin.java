/*
 * Exposes methods of whitelisted ServiceHub services to web pages as H5 actions and passes hub
 * notifications back to the page. getRegisteredActions builds the set of "service.method" names
 * once, from methods that carry the hub's Method annotation, and caches it in a static field;
 * onPrepare adds each name to the event filter. handleEvent turns a matching event into a hub
 * Request through buildRequest, sends it with doAsk, and answers the page through success or fail.
 * The plugin observes the notify service from onInitialize until onRelease and forwards each
 * notification to the last bridge context that handleEvent saw.
 */
package com.alibaba.lightapp.nebula.plugin;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.plugin.bridge.JsPluginBridge;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CoreNode;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.notify.IEventObserver;
import com.calteno.open.service.hub.notify.NotifyData;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Request;
import com.calteno.open.service.hub.protocol.Response;
import com.calteno.open.service.hub.utils.HubUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class MiniAppProxyPlugin extends NebulaPlugin implements IEventObserver {
    private static transient IpChange $ipChange;
    /**
     * The last context from handleEvent. onEvent sends notifications to it, and onRelease clears
     * it.
     */
    private H5BridgeContext bridgeContext;
    /**
     * Static and filled lazily by getRegisteredActions. handleEvent reads the field directly, so
     * getRegisteredActions (called from onPrepare) must have run first.
     */
    private static Set<String> registeredActions;

    public MiniAppProxyPlugin() {
    }

    public static Set<String> getRegisteredActions() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32322")) {
            return (Set)change.ipc$dispatch("32322", new Object[0]);
        } else {
            // The set is built only on the first call. Later calls return the same set, even if
            // services are registered with ServiceHub afterwards.
            if (registeredActions == null) {
                registeredActions = new HashSet();
                for (String hubServiceKey : JsPluginBridge.HUB_SERVICES_WHITE_LIST) {
                    IService hubService = ServiceHub.getService(hubServiceKey);
                    // A whitelist key with no registered service adds no actions.
                    if (hubService == null) {
                        continue;
                    }

                    // Only methods declared on the service's own class are scanned, not inherited
                    // ones.
                    Method[] methods = hubService.getClass().getDeclaredMethods();
                    int methodCount = methods.length;

                    for(int i = 0; i < methodCount; ++i) {
                        Method method = methods[i];
                        Annotation[] annotations = method.getAnnotations();
                        int annotationCount = annotations.length;

                        for(int j = 0; j < annotationCount; ++j) {
                            Annotation annotation = annotations[j];
                            if (annotation.annotationType().equals(com.calteno.open.service.hub.annotation.Method.class)) {
                                // drop the namespace prefix before the first dot
                                String serviceName = hubServiceKey;
                                int index = hubServiceKey.indexOf(".");
                                // The prefix is removed only when the first dot is past index 1:
                                // "ns.svc" gives "svc", but "a.svc" is kept whole.
                                if (index > 1) {
                                    try {
                                        serviceName = hubServiceKey.substring(index + 1);
                                    } catch (IndexOutOfBoundsException e) {
                                        AssertUtil.fail(e);
                                    }
                                }

                                // For example, key "ns.svc" and method "query" give the action
                                // "svc.query".
                                String actionName = serviceName + "." + method.getName();
                                if (Foundation.isDebug()) {
                                    // In debug builds, an action name produced twice, such as two
                                    // services that reduce to the same name and share a method
                                    // name, is passed to mustOk as a failed check.
                                    AssertUtil.mustOk(!registeredActions.contains(actionName));
                                }

                                registeredActions.add(actionName);
                                // Stops at the first matching annotation so each method is added
                                // once.
                                break;
                            }
                        }
                    }
                }
            }
            return registeredActions;
        }
    }

    private <T> Request<T> buildRequest(H5Event event) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32488")) {
            return (Request)change.ipc$dispatch("32488", new Object[]{this, event});
        } else {
            String action = event.getAction();
            // The action splits at its last dot: "svc.sub.query" gives method "query" and service
            // "svc.sub" (13 minus 5 minus 1 = 7 chars). An action with no dot serves as both
            // service and method.
            String[] items = action.split("\\.");
            String method = action;
            String service;
            if (items.length > 1) {
                try {
                    method = items[items.length - 1];
                    service = action.substring(0, action.length() - method.length() - 1);
                } catch (IndexOutOfBoundsException e) {
                    AssertUtil.fail(e);
                    service = action;
                }
            } else {
                service = action;
            }

            // ServiceHub supplies the parameter class for this service and method, and the event's
            // JSON text is parsed into that class. A missing param is parsed from an empty string.
            Class paramsClass = HubUtils.getParamsClass(service, method);
            String params = event.getParam() != null ? event.getParam().toString() : "";
            Object param = JSON.parseObject(params, paramsClass);
            // The request is built with an empty container key.
            return (new Request.Builder()).setService(service).setMethod(method).setParams(param).setContainerKey("").build();
        }
    }

    @Override
    public boolean handleEvent(H5Event event, final H5BridgeContext bridgeContext) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32349")) {
            return (Boolean)change.ipc$dispatch("32349", new Object[]{this, event, bridgeContext});
        } else {
            this.bridgeContext = bridgeContext;
            String action = event.getAction();
            // Only names in the registered set are proxied; for any other action the method
            // returns false.
            if (!registeredActions.contains(action)) {
                return false;
            } else {
                Request<Object> request = this.buildRequest(event);
                // The reply is asynchronous. The callbacks capture this call's bridgeContext, so a
                // later event that replaces the field does not redirect the reply.
                ServiceHub.getInstance().doAsk(request, new ServiceCallback() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        IpChange innerChange = $ipChange;
                        if (AndroidInstantRuntime.support(innerChange, "32245")) {
                            innerChange.ipc$dispatch("32245", new Object[]{this, errorCode, errorMsg});
                        } else {
                            // The hub's errorCode and errorMsg are not passed on, and the page
                            // always receives code "0".
                            MiniAppProxyPlugin.this.fail(bridgeContext, "code", "0");
                        }
                    }

                    @Override
                    public void onSuccess(Response response) {
                        IpChange innerChange = $ipChange;
                        if (AndroidInstantRuntime.support(innerChange, "32279")) {
                            innerChange.ipc$dispatch("32279", new Object[]{this, response});
                        } else {
                            // The response args are converted with fastjson and cast to
                            // JSONObject, so they must serialize as a JSON object.
                            MiniAppProxyPlugin.this.success(bridgeContext, (JSONObject)JSON.toJSON(response.getArgs()));
                        }
                    }
                });
                return true;
            }
        }
    }

    @Override
    public void onEvent(@NonNull NotifyData eventData) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32356")) {
            change.ipc$dispatch("32356", new Object[]{this, eventData});
        } else {
            // Copied to a local so that the null check and the send use the same context.
            H5BridgeContext context = this.bridgeContext;
            if (context != null) {
                // The notification's method name becomes the event name sent to the page, with its
                // event object as the data.
                this.sendToWeb(context, eventData.getMethod(), (JSONObject)JSON.toJSON(eventData.getEvent()), (JSONObject)null);
            }
        }

    }

    @Override
    public void onInitialize(H5CoreNode protocol) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32389")) {
            change.ipc$dispatch("32389", new Object[]{this, protocol});
        } else {
            super.onInitialize(protocol);
            // This registration is paired with unregisterObserver in onRelease.
            ServiceHub.getNotifyService().registerObserver(this);
        }
    }

    @Override
    public void onPrepare(H5EventFilter h5EventFilter) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32398")) {
            change.ipc$dispatch("32398", new Object[]{this, h5EventFilter});
        } else {
            super.onPrepare(h5EventFilter);
            // On the first call, this loop is what fills registeredActions.
            for (String action : getRegisteredActions()) {
                h5EventFilter.addAction(action);
            }

        }
    }

    @Override
    public void onRelease() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32427")) {
            change.ipc$dispatch("32427", new Object[]{this});
        } else {
            super.onRelease();
            this.bridgeContext = null;
            ServiceHub.getNotifyService().unregisterObserver(this);
        }
    }

    @Override
    public String getPluginEventName() {
        IpChange change = $ipChange;
        // Returns an empty event name; this plugin's actions are added to the filter in onPrepare.
        return AndroidInstantRuntime.support(change, "32308") ? (String)change.ipc$dispatch("32308", new Object[]{this}) : "";
    }
}
