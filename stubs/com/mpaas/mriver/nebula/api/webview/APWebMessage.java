/*
 * Stand-in for the mPaaS Mriver engine's web view API (com.mpaas.mriver.nebula.api.webview, the
 * maker's SDK; a host, not served): a message posted between a page and the app.
 */
package com.mpaas.mriver.nebula.api.webview;

public class APWebMessage {

    private final String data;

    public APWebMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
