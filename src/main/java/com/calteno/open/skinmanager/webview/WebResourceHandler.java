/*
 * Maps a WebView resource URL to a skin asset stream. getResourceInputStream reduces the URL's
 * last file name to its base name, checks AssetsResourceUtils for that asset and opens it through
 * loadAssetStream, returning null at any miss. getDefaultEmptyResourceInputStream supplies a
 * minimal CSS body for callers that must not return nothing.
 */
package com.calteno.open.skinmanager.webview;

import android.content.res.Resources;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.skinmanager.utils.AssetsResourceUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * H5皮肤资源加载处理器
 */
public class WebResourceHandler {


    /**
     * Compiled on the first getResourceInputStream call and reused afterwards.
     */
    private static Pattern pattern;

    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * H5加载css文件为空时，返回的空文件数据
     */
    public static final String EMPTY_CSS_RESOURCE = ".home{}";

    /**
     * 加载assets中的资源文件流
     */
    private static InputStream loadAssetStream(Resources resources, String req) {
        // When a patch dispatcher is installed and supports this key, the call is forwarded to it
        // and the body below is skipped; the same guard opens each method here.
        if (AndroidInstantRuntime.support($ipChange, "13654")) {
            return (InputStream) $ipChange.ipc$dispatch("13654", new Object[]{resources, req});
        }
        if (resources == null || TextUtils.isEmpty(req)) {
            return null;
        }
        return AssetsResourceUtils.getFileStreamFromAssets(resources, req);
    }

    public static InputStream getDefaultEmptyResourceInputStream() {
        if (AndroidInstantRuntime.support($ipChange, "13733")) {
            return (InputStream) $ipChange.ipc$dispatch("13733", new Object[0]);
        }
        // A fresh stream is built on each call, since a stream is used up once it is read.
        return new ByteArrayInputStream(EMPTY_CSS_RESOURCE.getBytes(StandardCharsets.UTF_8));
    }


    /**
     * 获取webview本地资源的输入流
     *
     * @return 资源不存在，则返回null
     */
    public static InputStream getResourceInputStream(Resources resources, String url) {
        if (AndroidInstantRuntime.support($ipChange, "13764")) {
            return (InputStream) $ipChange.ipc$dispatch("13764", new Object[]{resources, url});
        }
        if (TextUtils.isEmpty(url) || resources == null) {
            return null;
        }

        if (pattern == null) {
            pattern = Pattern.compile("([^/*.]+)\\.\\w+$");
        }
        Matcher matcher = pattern.matcher(url);
        if (!matcher.find() || matcher.groupCount() != 1) {
            return null;
        }
        // Example: .../local_skin_resource/home_bg.css yields home_bg.css, which the split below
        // reduces to home_bg; a trailing query such as a.css?v=1 finds no match, so null is
        // returned.
        String resourceName = matcher.group(0);

        String[] resourceNames = resourceName.split("\\.");
        if (resourceNames.length == 2) {
            resourceName = resourceNames[0];
        }
        if (!AssetsResourceUtils.containAssertsFile(resources, resourceName)) {
            return null;
        }
        return loadAssetStream(resources, resourceName);
    }
}
