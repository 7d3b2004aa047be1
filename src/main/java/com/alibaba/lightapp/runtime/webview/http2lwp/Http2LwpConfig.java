/*
 * Plain data holder for the HTTP-over-LWP remote config, with fields mapped to JSON keys, plus a
 * built-in default used when no config is delivered.
 */
package com.alibaba.lightapp.runtime.webview.http2lwp;

import androidx.annotation.Keep;

import com.alibaba.android.eason.JsonField;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Http2LwpConfig {
    public static final String DEFAULT_BL_CN = "CN";
    /**
     * Five seconds; also the fallback for out-of-range timeouts.
     */
    public static final long TIME_OUT_MS_DEFAULT = 5 * 1000;
    @JsonField(name = "is_open")
    public boolean enable;
    @JsonField(name = "time_out_ms")
    public long lwpTimeOutMs;
    @JsonField(name = "region_black_list")
    public List<String> regionCodeBL;
    @JsonField(name = "source_type")
    public List<String> sourceTypes;
    @JsonField(name = "hosts")
    public List<String> hosts;
    @JsonField(name = "image")
    public List<ImageConfig> image;

    static Http2LwpConfig createDefault() {
        Http2LwpConfig config = new Http2LwpConfig();
        // The default turns LWP on with a 5000 ms timeout, "CN" blacklisted, and .html, .css and
        // .js source types for four hosts. It leaves image null, so no image target matches.
        config.enable = true;
        config.lwpTimeOutMs = TIME_OUT_MS_DEFAULT;
        config.regionCodeBL = Collections.singletonList(DEFAULT_BL_CN);
        config.sourceTypes = Arrays.asList(".html", ".css", ".js");
        config.hosts = Arrays.asList("main.portal.example", "mall.portal.example", "cache.portal.example", "static.portal.example");
        return config;
    }

    @Keep
    static class ImageConfig {
        @JsonField(name = "host")
        public String host;
        @JsonField(name = "main_url")
        public List<String> main_url;
    }
}
