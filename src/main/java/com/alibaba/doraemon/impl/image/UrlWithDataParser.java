/*
 * Maps an image URL to a cache key: a URL beginning with "data:" is replaced by the MD5 of its
 * bytes rendered by Md5Utils.byteToHexString, and any other URL, a null hash or an empty rendered
 * string returns the URL unchanged.
 */
package com.alibaba.doraemon.impl.image;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.doraemon.image.UrlParser;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.io.Md5Utils;

public class UrlWithDataParser implements UrlParser {
    public static final String PROTOCOL_PREFIX = "data:";
    private static transient IpChange $ipChange;

    @Override // com.alibaba.doraemon.image.UrlParser
    public String url2Key(View view, String url) {
        if (AndroidInstantRuntime.support($ipChange, "26634")) {
            return (String) $ipChange.ipc$dispatch("26634", new Object[]{this, view, url});
        } else if (TextUtils.isEmpty(url) || !url.startsWith(PROTOCOL_PREFIX)) {
            return url;
        } else {
            // Equal data URLs hash to equal keys, so repeated inline images still share one key.
            byte[] res = Md5Utils.getMD5(url.getBytes());
            if (res == null) {
                return url;
            }
            String key = Md5Utils.byteToHexString(res);
            if (TextUtils.isEmpty(key)) {
                return url;
            }
            return key;
        }
    }
}
