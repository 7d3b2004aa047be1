package com.mpaas.mriver.uc.webview;

import com.mpaas.mriver.nebula.api.webview.APSslErrorHandler;
import com.uc.webview.export.SslErrorHandler;

/**
 * The U4 engine's certificate error handler, seen through the container's API.
 */
class SslErrorHandlerWrapper implements APSslErrorHandler {
    private final SslErrorHandler handler;

    SslErrorHandlerWrapper(SslErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public void cancel() {
        handler.cancel();
    }

    @Override
    public void proceed() {
        handler.proceed();
    }
}
