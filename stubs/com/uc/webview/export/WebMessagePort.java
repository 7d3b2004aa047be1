/*
 * Stand-in for com.uc.webview.export.WebMessagePort (UC web engine SDK, the maker's; not fetched). Host stand-in: one end of a message channel with a page.
 */
package com.uc.webview.export;

import android.os.Handler;

public class WebMessagePort {
    final android.webkit.WebMessagePort mPort;

    public abstract static class WebMessageCallback {
        public void onMessage(WebMessagePort port, WebMessage message) {
        }
    }

    WebMessagePort(android.webkit.WebMessagePort port) {
        mPort = port;
    }

    static WebMessagePort wrap(android.webkit.WebMessagePort port) {
        return new WebMessagePort(port);
    }

    public void postMessage(WebMessage message) {
        mPort.postMessage(message.toPlatform());
    }

    public void close() {
        mPort.close();
    }

    public void setWebMessageCallback(WebMessageCallback callback) {
        setWebMessageCallback(callback, null);
    }

    public void setWebMessageCallback(final WebMessageCallback callback, Handler handler) {
        final WebMessagePort self = this;
        mPort.setWebMessageCallback(callback == null ? null : new android.webkit.WebMessagePort.WebMessageCallback() {
            @Override
            public void onMessage(android.webkit.WebMessagePort port, android.webkit.WebMessage message) {
                // Only the data is carried over. Ports in the platform message are dropped, so
                // getPorts() on the delivered message is null.
                callback.onMessage(self, new WebMessage(message.getData()));
            }
        }, handler);
    }
}
