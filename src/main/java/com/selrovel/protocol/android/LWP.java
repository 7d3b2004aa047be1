/*
 * Static facade over one process-wide LWPServiceProxy. Almost every call forwards to proxy(),
 * which installs LWPServiceProxyImpl's instance the first time it finds no proxy set. The trace
 * and config proxies are only stored here for other code to read. Config and request-processor
 * listeners go to their own singletons rather than to the proxy, and currentServerTime reads the
 * proxy only if one is already set. setLwpServiceProxy should run before the first forwarding
 * call, because proxy() keeps whatever it finds or creates.
 */
package com.selrovel.protocol.android;

import android.content.Context;
import android.os.Bundle;

import com.selrovel.protocol.LWPConnectListener;
import com.selrovel.protocol.LWPServiceProxy;
import com.selrovel.protocol.ResetListener;
import com.selrovel.protocol.android.agent.Agent;
import com.selrovel.protocol.android.proxy.LWPServiceProxyImpl;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

/**
 * Entry point of the long connection ("LWP"). Requests go to "/r/[Adaptor/]Service/method" and
 * are answered through a {@link Reply}; the server pushes on "/s/topic" (and "/push/...") to
 * handlers registered with {@link #subscribe}. Everything is handed to the installed
 * {@link LWPServiceProxy}, by default {@link LWPServiceProxyImpl}.
 */
public final class LWP {

    /**
     * What the connection process tells the app process.
     */
    public enum Action {
        /**
         * The constant names are the wire form that of() reads, so renaming one changes which
         * strings it accepts.
         */
        MESSAGE,
        TOKEN_REQUIRED,
        TOKEN_INVALID,
        DEVICE_TOKEN_REQUIRED,
        DEVICE_TOKEN_INVALID,
        UNKNOWN;

        /**
         * Matches the exact constant name, case-sensitive; null or any unmatched name, for example
         * "message", gives UNKNOWN instead of throwing as valueOf would.
         */
        public static Action of(String name) {
            if (name != null) {
                for (Action a : values()) {
                    if (a.name().equals(name)) {
                        return a;
                    }
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Sees every request sent and every response received.
     */
    public interface RequestProcessorListener {

        void onRequest(Request request);

        void onResponse(Response response);
    }

    /**
     * Receives connection log records.
     */
    public interface ITraceProxy {

        void trace(String tag, String record);
    }

    /**
     * App-side switches and settings of the connection, and its alarm channel.
     */
    public interface FeatureConfigProxy {

        boolean isFeatureOpen(String key, boolean defaultValue);

        Object getConfig(String key, Object defaultValue);

        Object getConfig(String group, String key, Object defaultValue);

        void alarm(String point, String arg);
    }

    /**
     * Volatile so that a proxy set on one thread is seen by the others without locking.
     */
    private static volatile LWPServiceProxy serviceProxy;
    private static volatile ITraceProxy traceProxy;
    private static volatile FeatureConfigProxy configProxy;

    private LWP() {
    }

    public static void setLwpServiceProxy(LWPServiceProxy proxy) {
        serviceProxy = proxy;
    }

    /**
     * Reads the field once into a local, so a concurrent setLwpServiceProxy cannot turn it null
     * between the check and the return; a null field is filled with
     * LWPServiceProxyImpl.getInstance() and kept.
     */
    private static LWPServiceProxy proxy() {
        LWPServiceProxy p = serviceProxy;
        if (p == null) {
            p = LWPServiceProxyImpl.getInstance();
            serviceProxy = p;
        }
        return p;
    }

    public static void setTraceProxy(ITraceProxy proxy) {
        traceProxy = proxy;
    }

    /**
     * Null until setTraceProxy is called; callers must check.
     */
    public static ITraceProxy getTraceProxy() {
        return traceProxy;
    }

    public static void setConfigProxy(FeatureConfigProxy proxy) {
        configProxy = proxy;
    }

    /**
     * Like the trace proxy, this is null until set; nothing here supplies a default.
     */
    public static FeatureConfigProxy getConfigProxy() {
        return configProxy;
    }

    /**
     * Each initialize variant only forwards; which one to pick and what it starts is left to the
     * proxy.
     */
    public static void initialize(Context context) {
        proxy().initialize(context);
    }

    public static void initialize(Context context, Class<? extends LWPService> serviceClass) {
        proxy().initialize(context, serviceClass);
    }

    public static void initializeNotDependService(Context context) {
        proxy().initializeNotDependService(context);
    }

    public static void initializeWithoutService(Context context, Extension extension) {
        proxy().initializeWithoutService(context, extension);
    }

    public static boolean isInitialize() {
        return proxy().isInitialize();
    }

    /**
     * Sends the request, resending it after a reconnect until it is answered or times out.
     */
    public static void ask(Request request, Reply<Response> reply) {
        proxy().ask(request, reply);
    }

    /**
     * Sends the request once; a broken connection answers it with NETWORK_BROKEN.
     */
    public static void askOnce(Request request, Reply<Response> reply) {
        proxy().askOnce(request, reply);
    }

    /**
     * Forwards the Action and its Bundle to the proxy unchanged.
     */
    public static void send(Action action, Bundle bundle) {
        proxy().send(action, bundle);
    }

    public static void subscribe(String topic, Receive<Request, Response> receiver) {
        proxy().subscribe(topic, receiver);
    }

    public static void unSubscribe(String topic) {
        proxy().unSubscribe(topic);
    }

    public static String getSessionId() {
        return proxy().getSessionId();
    }

    /**
     * Unlike the other calls this never creates the default proxy. With none installed it answers
     * from ServerEnv, which LWPCore updates from the server-time header of each response.
     */
    public static long currentServerTime() {
        LWPServiceProxy p = serviceProxy;
        return p != null ? p.currentServerTime() : ServerEnv.currentServerTime();
    }

    public static void logout() {
        proxy().logout();
    }

    public static void disConnect() {
        proxy().disConnect();
    }

    public static void detect(NetworkListener listener) {
        proxy().detect(listener);
    }

    public static void deleteLogs() {
        proxy().deleteLogs();
    }

    public static void addNetworkListener(NetworkListener listener) {
        proxy().addNetworkListener(listener);
    }

    public static void removeNetworkListener(NetworkListener listener) {
        proxy().removeNetworkListener(listener);
    }

    public static NetworkListener.NetworkState getNetworkState(Context context) {
        return proxy().getNetworkState(context);
    }

    /**
     * Registers the connection again with a new login token.
     */
    public static void tokenChanged(String token, Reply<Response> reply) {
        proxy().tokenChanged(token, reply);
    }

    public static void deviceTokenChanged(String deviceToken, Reply<Response> reply) {
        proxy().deviceTokenChanged(deviceToken, reply);
    }

    public static void setAgent(Agent agent) {
        proxy().setAgent(agent);
    }

    public static void registerConnectListener(LWPConnectListener listener) {
        proxy().registerConnectListener(listener);
    }

    public static void refreshAladdinCaches() {
        proxy().refreshAladdinCaches();
    }

    public static void refreshCacheHeaders() {
        proxy().refreshCacheHeaders();
    }

    public static void addLogoutListener(ResetListener listener) {
        proxy().addLogoutListener(listener);
    }

    /**
     * Config listeners go straight to ConfigListenerManager, so they can be added before any proxy
     * exists and without creating one.
     */
    public static void addConfigListener(ConfigListener listener) {
        ConfigListenerManager.getInstance().addListener(listener);
    }

    public static void removeConfigListener(ConfigListener listener) {
        ConfigListenerManager.getInstance().removeListener(listener);
    }

    /**
     * Request-processor listeners live in RequestProcessorChain, which LWPCore's Controller
     * notifies on every ask and every finished request.
     */
    public static void addRequestProcessorListener(RequestProcessorListener listener) {
        RequestProcessorChain.getInstance().addRequestProcessorListener(listener);
    }

    public static void removeRequestProcessorListener(RequestProcessorListener listener) {
        RequestProcessorChain.getInstance().removeRequestProcessorListener(listener);
    }

    /**
     * Only forwards; the installed proxy field is kept, so later calls still reach the same proxy.
     */
    public static void destroy() {
        proxy().destroy();
    }
}
