/*
 * Declares asynchronous authorization of a resource URL, with an optional signature map, and
 * cancellation keyed by the same URL string.
 */
package com.alibaba.android.livestream.urlauth.service;

import java.util.Map;

public interface IUrlAuthService {

    public interface UrlAuthCallBack {
        /**
         * Receives the authorized URL for a request.
         */
        void onAuthUrl(String str);
    }

    void cancelAuthUrl(String str);

    void requestAuthUrl(int i, String str, UrlAuthCallBack urlAuthCallBack);

    void requestAuthUrl(int i, String str, Map<String, String> map, UrlAuthCallBack urlAuthCallBack);
}
