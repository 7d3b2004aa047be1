/*
 * Stand-in for com.uc.webview.export.extension.INetworkDelegate (UC web engine SDK, the maker's; not fetched).
 * Host stand-in: hooks on a page's network requests; the system WebView gives no such hooks, so a delegate is kept but not called.
 */
package com.uc.webview.export.extension;

import com.uc.webview.export.WebView;

import java.util.Map;

public abstract class INetworkDelegate {

    public interface IRequestData {
        String getUrl();

        String getMethod();

        Map<String, String> getHeaders();
    }

    public interface IResponseData {
        String getUrl();

        int getStatus();

        Map<String, String> getHeaders();
    }

    public static class Instance {
        private static final java.util.Map<Integer, INetworkDelegate> sDelegates = new java.util.HashMap<>();

        public static synchronized void set(int type, INetworkDelegate delegate) {
            sDelegates.put(type, delegate);
        }

        public static synchronized INetworkDelegate get(int type) {
            return sDelegates.get(type);
        }
    }

    public void onBeforeSendRequest(WebView view, IRequestData request) {
    }

    public void onResponseReceived(WebView view, IResponseData response) {
    }
}
