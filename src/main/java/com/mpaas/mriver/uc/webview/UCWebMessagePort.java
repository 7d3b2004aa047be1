/*
 * Wraps an engine WebMessagePort as an APWebMessagePort; only the string data of a message crosses
 * in either direction. Incoming messages get a new UCWebMessagePort around the port the engine
 * reports.
 */
package com.mpaas.mriver.uc.webview;

import android.os.Handler;

import com.mpaas.mriver.nebula.api.webview.APWebMessage;
import com.mpaas.mriver.nebula.api.webview.APWebMessagePort;
import com.uc.webview.export.WebMessage;
import com.uc.webview.export.WebMessagePort;

public class UCWebMessagePort extends APWebMessagePort {

    private WebMessagePort messagePort;

    UCWebMessagePort(WebMessagePort messagePort) {
        this.messagePort = messagePort;
    }

    @Override
    public void close() {
        messagePort.close();
    }


    @Override
    public void postMessage(APWebMessage message) {
        // Only getData() is copied into the engine message, so the message carries no ports.
        messagePort.postMessage(new WebMessage(message.getData()));
    }

    @Override
    public void setWebMessageCallback(final APWebMessageCallback callback) {
        setWebMessageCallback(callback, null);
    }

    @Override
    public void setWebMessageCallback(final APWebMessageCallback callback, Handler handler) {
        // The one-argument overload passes a null handler here. Each delivery creates a new
        // wrapper around the engine's port, so it is not this object.
        messagePort.setWebMessageCallback(new WebMessagePort.WebMessageCallback() {

            @Override
            public void onMessage(WebMessagePort port, WebMessage message) {
                callback.onMessage(new UCWebMessagePort(port), new APWebMessage(message.getData()));
            }
        }, handler);
    }

    public WebMessagePort getWebMessagePort() {
        return this.messagePort;
    }

}
