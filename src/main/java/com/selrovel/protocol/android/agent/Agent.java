package com.selrovel.protocol.android.agent;

import com.selrovel.protocol.ResetListener;
import com.selrovel.protocol.android.NetworkListener;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

/**
 * Connection facade. In RemoteAgent every call is forwarded to an IAidlService. Some calls do
 * nothing there, and detect reports failure instead.
 */
public interface Agent {
    /**
     * check network status, reporting to the given listener
     */
    void detect(NetworkListener networkListener);

    /**
     * notify the agent that the device token changed
     */
    void deviceTokenChanged(String token, Reply<Response> reponseListener);

    /**
     * disconnect the current connection
     */
    void disconnect();

    /**
     * get the sessionId of this connection
     *
     * @return sessionId
     */
    String getSessionId();

    /**
     * is the connection opened?
     *
     * @return true or false
     */
    boolean isConnected();

    /**
     * the current connection will logout
     */
    void logout();

    /**
     * release the agent
     */
    void destroy();

    /**
     * add network state change listener
     */
    void addNetworkListener(NetworkListener networkListener);

    /**
     * remove network state change listener
     */
    void removeNetworkListener(NetworkListener networkListener);


    /**
     * Sends a request. RemoteAgent registers the request's own Reply under its id before sending,
     * and that Reply is called when the matching response arrives.
     */
    void ask(com.selrovel.protocol.core.Request request);

    /**
     * add a listener for logout
     */
    void addLogoutListener(ResetListener logoutListener);

    /**
     * refresh aladdin caches
     */
    void refreshAladdinCaches();

    /**
     * refresh the cache header
     */
    void refreshCacheHeader();

    /**
     * Notify the agent when the token has changed
     *
     * @param token token
     */
    void tokenChanged(String token, Reply<Response> reponseListener);
}
