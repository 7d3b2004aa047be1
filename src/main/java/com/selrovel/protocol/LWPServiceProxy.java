/*
 * Declares the client-facing operations of the service: several initialize variants, request and
 * reply messaging through Request, Response and Reply, topic subscribe and unsubscribe, token
 * updates, network and connection listeners, server time, and teardown through destroy,
 * destroyForever and disConnect. The listener methods take LWPConnectListener, NetworkListener and
 * ResetListener objects that the caller supplies.
 */
package com.selrovel.protocol;

import android.content.Context;
import android.os.Bundle;

import com.selrovel.protocol.android.Extension;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.LWPService;
import com.selrovel.protocol.android.NetworkListener;
import com.selrovel.protocol.android.NotifyReceiver;
import com.selrovel.protocol.android.Receive;
import com.selrovel.protocol.android.ReceiveService;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.android.agent.Agent;
import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import java.util.Map;

public interface LWPServiceProxy {
    /**
     * The action and Bundle are passed together; the Bundle type matches what IAidlService.send
     * carries between processes.
     */
    void send(LWP.Action onPacketAction, Bundle bundle);

    void askOnce(Request request, Reply<Response> reply);

    void ask(Request request, Reply<Response> reply);

    void detect(NetworkListener networkListener);

    void deviceTokenChanged(String deviceToken, Reply<Response> reply);

    String getSessionId();

    void initialize(Context context);

    /**
     * The class argument is bounded to LWPService subclasses, so only a service type of that
     * family can be passed.
     */
    void initialize(Context context, final Class<? extends LWPService> clazz);

    void initializeNotDependService(Context context);

    /**
     * Takes a ReceiveService subclass, while the two binder variants below take a NotifyReceiver
     * subclass instead.
     */
    void initializeProcessor(final Context context, final Class<? extends ReceiveService> clazz);

    void initializeProcessorWithBinder(Context context, Class<? extends NotifyReceiver> receiver);

    /**
     * Takes a map of string keys to string values as cache headers alongside the NotifyReceiver
     * class.
     */
    void initializeProcessorWithCacheHeaderAndBinder(
            Context context, Map<String, String> cacheHeader, Class<? extends NotifyReceiver> receiver);

    void initializeWithoutService(Context context, Extension extension);

    void logout();

    void onRemoteMessage(Message message);

    void refreshAladdinCaches();

    void refreshCacheHeaders();

    /**
     * The Receive handler is typed over Request and Response for the given topic; unSubscribe
     * takes the same topic string.
     */
    void subscribe(String topic, Receive<Request, Response> request);

    void setAgent(Agent agent);

    /**
     * Accepts an INotifierService, which may be a NotifierServiceProxy around a binder from
     * another process.
     */
    void setBinderNotifier(INotifierService binderNotifier);

    /**
     * The reply callback carries a Response, like ask and deviceTokenChanged.
     */
    void tokenChanged(final String oldToken, Reply<Response> reply);

    void unSubscribe(String topic);

    /**
     * Returns the server time as a long.
     */
    long currentServerTime();

    void destroy();

    void destroyForever();

    void disConnect();

    void deleteLogs();

    /**
     * Needs a Context, unlike the listener methods that follow.
     */
    NetworkListener.NetworkState getNetworkState(Context context);

    void addNetworkListener(NetworkListener networkListener);

    void removeNetworkListener(NetworkListener networkListener);

    void registerConnectListener(LWPConnectListener connectListener);

    void addLogoutListener(ResetListener resetListener);

    /**
     * Returns a boolean for the initialization state.
     */
    boolean isInitialize();
}
