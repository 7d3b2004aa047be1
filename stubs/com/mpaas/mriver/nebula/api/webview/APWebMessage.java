/*
 * Stand-in for the mPaaS Mriver engine's web view API (com.mpaas.mriver.nebula.api.webview, the
 * maker's SDK; a host, not served): a message posted between a page and the app.
 */
package com.mpaas.mriver.nebula.api.webview;

public class APWebMessage {

    private final String data;
    private final APWebMessagePort[] ports;

    public APWebMessage(String data) {
        this(data, null);
    }

    public APWebMessage(String data, APWebMessagePort[] ports) {
        this.data = data;
        this.ports = ports;
    }

    public APWebMessagePort[] getPorts() {
        return ports;
    }

    public String getData() {
        return data;
    }
}
