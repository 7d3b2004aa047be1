/*
 * Stand-in for the mPaaS Mriver engine's web view API (com.mpaas.mriver.nebula.api.webview, the
 * maker's SDK; a host, not served): one end of a message channel with a page.
 */
package com.mpaas.mriver.nebula.api.webview;

import android.os.Handler;

public abstract class APWebMessagePort {

    public abstract static class APWebMessageCallback {
        public void onMessage(APWebMessagePort port, APWebMessage message) {
        }
    }

    public abstract void close();

    public abstract void postMessage(APWebMessage message);

    public abstract void setWebMessageCallback(APWebMessageCallback callback);

    public abstract void setWebMessageCallback(APWebMessageCallback callback, Handler handler);
}
