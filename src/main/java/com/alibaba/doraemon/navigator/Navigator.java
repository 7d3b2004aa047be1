package com.alibaba.doraemon.navigator;

import android.content.Context;

/**
 * URL based page navigator, fetched through Doraemon.getArtifact("NAVIGATOR"). A url is resolved
 * to an activity through the intent filters declared in the manifest.
 */
public interface Navigator {

    /**
     * Result of a navigation started with {@link #to(String, Callback)}.
     */
    interface Callback<T> {
        void onDataReceived();

        void onException(String errorCode, String errorMsg);
    }

    Navigator from(Context context);

    void to(String url);

    void to(String url, String networkId);

    void to(String url, IntentRewriter intentRewriter);

    boolean to(String url, String networkId, IntentRewriter intentRewriter);

    boolean to(String url, String networkId, String category, IntentRewriter intentRewriter);

    /**
     * Navigates and reports whether an activity was found for the url.
     */
    default <T> void to(String url, Callback<T> callback) {
        boolean ok = to(url, null, null, null);
        if (callback != null) {
            if (ok) {
                callback.onDataReceived();
            } else {
                callback.onException("-1", "no page for " + url);
            }
        }
    }

    void setLoginProcesser(Authenticator login);

    void setPageSwitchListener(PageSwitchListener listener);

    void loginFinshAndForward();
}
