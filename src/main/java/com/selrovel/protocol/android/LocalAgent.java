/*
 * Implements Agent for a connection hosted in the same process by handing each call, with its
 * arguments and reply unchanged, to the LWPCore controller given at construction. It holds no
 * state of its own, so the controller's handling of null listeners, replies or requests applies
 * here as well. LWPService installs one on the proxy singleton when no agent is set there.
 */
package com.selrovel.protocol.android;

import com.selrovel.protocol.ResetListener;
import com.selrovel.protocol.android.agent.Agent;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

/**
 * Agent for a connection living in this process: every call goes straight to the core's
 * controller.
 */
public class LocalAgent implements Agent {

    /**
     * Fixed for the agent's lifetime; a controller replaced inside LWPCore later is not picked up
     * here.
     */
    private final LWPCore.Controller controller;

    public LocalAgent(LWPCore.Controller controller) {
        this.controller = controller;
    }

    @Override
    public void detect(NetworkListener networkListener) {
        controller.detect(networkListener);
    }

    @Override
    public void deviceTokenChanged(String token, Reply<Response> reply) {
        // The reply is handed on as is and is invoked by the controller, not by this agent.
        controller.deviceTokenChanged(token, reply);
    }

    @Override
    public void disconnect() {
        controller.disconnect();
    }

    @Override
    public String getSessionId() {
        return controller.getSessionId();
    }

    @Override
    public boolean isConnected() {
        return controller.isConnected();
    }

    @Override
    public void logout() {
        controller.logout();
    }

    @Override
    public void destroy() {
        controller.destroy();
    }

    @Override
    public void addNetworkListener(NetworkListener networkListener) {
        controller.addNetworkListener(networkListener);
    }

    @Override
    public void removeNetworkListener(NetworkListener networkListener) {
        controller.removeNetworkListener(networkListener);
    }

    @Override
    public void ask(Request request) {
        controller.ask(request);
    }

    @Override
    public void addLogoutListener(ResetListener logoutListener) {
        controller.addLogoutListener(logoutListener);
    }

    @Override
    public void refreshAladdinCaches() {
        controller.refreshAladdinCaches();
    }

    @Override
    public void refreshCacheHeader() {
        controller.refreshCacheHeader();
    }

    @Override
    public void tokenChanged(String token, Reply<Response> reply) {
        controller.tokenChanged(token, reply);
    }
}
