/*
 * Declares the service that PhotoMagician.getMessageShower casts from the Doraemon artifact
 * registered under SHOWER_ARTIFACT.
 */
package com.alibaba.selrovel.photokit;

import android.graphics.Rect;

import com.alibaba.wukong.Callback;

public interface MessageShower {

    /**
     * Returns nothing, so any result is delivered through the String callback instead.
     */
    void saveOriginImage2File(String url, String filePath, String object, Callback<String> callback);

    void setBrowserAnchor(Rect previewTopCompatLollipop);


    /**
     * Doraemon key, registered and fetched in PhotoMagician.
     */
    public static final String SHOWER_ARTIFACT = "SHOWER";
}
