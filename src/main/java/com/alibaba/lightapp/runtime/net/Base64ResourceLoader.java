/*
 * Serves a resource whose URL itself carries the content as base64, such as a data URL, decoding
 * it in memory with no network or cache.
 */
package com.alibaba.lightapp.runtime.net;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.util.Map;

public class Base64ResourceLoader extends ResourceLoader {
    Base64ResourceLoader(ILoaderContext iLoaderContext, String str, Map<String, String> map, HydroInputStream hydroInputStream) throws ResourceLoaderException {
        super(iLoaderContext, str, map, hydroInputStream);
    }

    @Override
    void load(LoaderCallback loaderCallback) {
        String url = getUrl();
        try {
            // Keeps only the text after the first comma: data:image/png;base64,AAAA becomes AAAA.
            // Text after a second comma is dropped.
            if (url.contains(",")) {
                url = url.split(",")[1];
            }
            byte[] decode = Base64.decode(url, 0);
            loaderCallback.onSuccess(new ByteArrayInputStream(decode));
        } catch (Exception unused) {
            loaderCallback.onError("error in response");
        }
    }
}
