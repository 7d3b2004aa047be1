/*
 * URL authentication delegate: requestAuthUrl delivers its result through UrlAuthCallBack,
 * cancelAuthUrl takes an item id, and getHttpReferer supplies a referer string.
 */
package com.calteno.open.audio.interfaces;

import com.calteno.open.audio.outer.constant.Business;

/**
 * url鉴权代理
 */

public interface IUrlAuthDelegate {

    void requestAuthUrl(Business business, String itemId, UrlAuthCallBack authCallBack);

    void cancelAuthUrl(String itemId);

    String getHttpReferer();

    interface UrlAuthCallBack {
        void onAuthUrl(String urlTag);
    }

}
