/*
 * Single-method interface through which an implementer receives one String per onUrlLoading call.
 */
package com.calteno.open.hybrid.style.model;

public interface IWebViewClient {
    void onUrlLoading(String str);
}
