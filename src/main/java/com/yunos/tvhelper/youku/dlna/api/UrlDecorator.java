package com.yunos.tvhelper.youku.dlna.api;

import android.net.Uri;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Prepares the media url of one projection request. Each request gets the next number of a
 * process-wide sequence, and http(s) urls carry the device's branding "dlnaopt" value as a query
 * parameter, so the renderer side can tell which options the sender applied.
 */
class UrlDecorator {
    private static final AtomicInteger seqGen = new AtomicInteger();

    private int reqSeq = -1;

    /**
     * Numbers this request and returns the url to send to the device.
     */
    String decorateUrl(DlnaPublic.DlnaProjReqBuilder builder) {
        AssertEx.logic(null != builder);
        AssertEx.logic("duplicated called", reqSeq < 0);
        reqSeq = seqGen.incrementAndGet();

        String url = builder.url;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            // Local files and other schemes are sent as they are.
            return url;
        }

        String opt = "";
        if (null != builder.client && null != DlnaApiBu.api()) {
            opt = DlnaApiBu.api().branding().getUrlDlnaopt(builder.client);
        }
        if (!StrUtil.isValidStr(opt) || null != uri.getQueryParameter("dlnaopt")) {
            return url;
        }

        String result = uri.buildUpon().appendQueryParameter("dlnaopt", opt).build().toString();
        LogEx.d(tag(), "seq: " + reqSeq + ", dlnaopt: " + opt);
        return result;
    }

    /**
     * Sequence number given by decorateUrl; 0 before that.
     */
    int reqSeq() {
        return reqSeq < 0 ? 0 : reqSeq;
    }

    private String tag() {
        return LogEx.tag(this);
    }
}
