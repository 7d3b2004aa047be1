/*
 * Decorates another Extension: each overridden getter and callback forwards to the wrapped
 * instance. The four token and device-token notifications also broadcast a matching LWP action
 * after forwarding. Members not overridden here, such as vipParams, env, getDNSForHttp,
 * thirdPartHeartbeat, authSyncContext, fixedShortServerURI, tryAuth, onHeartBeat and envInvalid,
 * answer with Extension's own defaults rather than the wrapped object's.
 */
package com.selrovel.protocol.android;

import java.net.URI;
import java.util.List;
import java.util.Map;

public class ExtensionWrap extends Extension {

    /**
     * Must be non-null before use, since every forwarding method dereferences it.
     */
    public Extension extension;

    public ExtensionWrap(Extension extension) {
        this.extension = extension;
    }

    @Override
    public String token() {
        return extension.token();
    }

    @Override
    public List<String> noAuthUris() {
        return extension.noAuthUris();
    }

    @Override
    public Map<String, String> authHeaders() {
        return extension.authHeaders();
    }

    @Override
    public Map<String, String> cacheHeaders() {
        return extension.cacheHeaders();
    }

    @Override
    public String authUri() {
        return extension.authUri();
    }

    /**
     * The wrapped callback runs first; if it throws, the LWP broadcast is skipped. The same order
     * holds in the other three notification methods.
     */
    @Override
    public void tokenRequired() {
        extension.tokenRequired();
        LWP.send(LWP.Action.TOKEN_REQUIRED, null);
    }

    @Override
    public void tokenInvalid() {
        extension.tokenInvalid();
        LWP.send(LWP.Action.TOKEN_INVALID, null);
    }

    /**
     * Unlike the required and invalid callbacks, auth results are only forwarded and never
     * broadcast.
     */
    @Override
    public void tokenAuthResult(TokenListener.AuthResult result) {
        extension.tokenAuthResult(result);
    }

    @Override
    public URI fixedServerURI() {
        return extension.fixedServerURI();
    }

    @Override
    public String vhost() {
        return extension.vhost();
    }

    @Override
    public long mainOrgId() {
        return extension.mainOrgId();
    }

    @Override
    public void deviceTokenRequired() {
        extension.deviceTokenRequired();
        LWP.send(LWP.Action.DEVICE_TOKEN_REQUIRED, null);
    }

    @Override
    public void deviceTokenInvalid() {
        extension.deviceTokenInvalid();
        LWP.send(LWP.Action.DEVICE_TOKEN_INVALID, null);
    }

    @Override
    public URI defaultServerURI() {
        return extension.defaultServerURI();
    }

    @Override
    public Map<Integer, String> noAckPushUri() {
        return extension.noAckPushUri();
    }

    @Override
    public Map<String, Integer> noAckRpcUri() {
        return extension.noAckRpcUri();
    }

    @Override
    public void deviceAuthResult(DeviceListener.DeviceAuthResult result) {
        extension.deviceAuthResult(result);
    }

    @Override
    public boolean deviceIsOpen() {
        return extension.deviceIsOpen();
    }
}
