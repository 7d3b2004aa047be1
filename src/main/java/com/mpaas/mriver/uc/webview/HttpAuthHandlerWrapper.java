/*
 * Passes the container's HTTP authentication calls unchanged to the U4 engine's handler it wraps:
 * cancel, proceed with credentials, and whether stored credentials may be used.
 */
package com.mpaas.mriver.uc.webview;

import com.mpaas.mriver.nebula.api.webview.APHttpAuthHandler;
import com.uc.webview.export.HttpAuthHandler;

/**
 * The U4 engine's HTTP authentication handler, seen through the container's API.
 */
class HttpAuthHandlerWrapper implements APHttpAuthHandler {
    /**
     * Set once at construction; every call goes to it.
     */
    private final HttpAuthHandler handler;

    HttpAuthHandlerWrapper(HttpAuthHandler handler) {
        this.handler = handler;
    }

    @Override
    public void cancel() {
        handler.cancel();
    }

    @Override
    public void proceed(String username, String password) {
        handler.proceed(username, password);
    }

    @Override
    public boolean useHttpAuthUsernamePassword() {
        return handler.useHttpAuthUsernamePassword();
    }
}
