/*
 * Runs the whole download on the IO executor and hands the result JSON to the callback on that
 * thread, not on the main thread. The file goes to cacheDir/canvas_fonts/<appId>/ and is named
 * from the source's hash, so the same source always maps to the same file and a later download
 * overwrites it. A missing source reports error 1 without touching the network.
 */
package com.alipay.mobile.tinycanvas.misc;

import android.content.Context;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.tinycanvas.util.TinyLogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads a font face a mini-app names into the app's cache. The result says where the file is
 * ("tempFilePath") or why it failed ("error" &gt; 0: 1 no source, 2 download failed).
 * loadSucceedFontMap keeps the fonts loaded into a canvas, by family and source.
 */
public class FontFaceDownloader {
    public static final Map<String, String> loadSucceedFontMap = new ConcurrentHashMap<>();

    public interface Callback {
        void onComplete(JSONObject ret);
    }

    public static void downloadFontFace(final Page page, final String source, final Callback callback) {
        ExecutorUtils.execute(ExecutorType.IO, new Runnable() {
            @Override
            public void run() {
                JSONObject ret = new JSONObject();
                if (source == null || source.isEmpty()) {
                    ret.put("error", 1);
                    callback.onComplete(ret);
                    return;
                }
                Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
                // "app" is the folder used when there is no page or the page has no app.
                String appId = page != null && page.getApp() != null ? page.getApp().getAppId() : "app";
                File dir = new File(new File(context.getCacheDir(), "canvas_fonts"), appId);
                dir.mkdirs();
                // The name is the hex of String.hashCode; a hash of -1, for example, gives
                // ffffffff.ttf.
                File target = new File(dir, Integer.toHexString(source.hashCode()) + ".ttf");
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(source).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    // Only 2xx codes pass: a 304 or 404 throws here and ends in error 2.
                    if (conn.getResponseCode() / 100 != 2) {
                        throw new java.io.IOException("HTTP " + conn.getResponseCode());
                    }
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        // read returns -1 at end of stream, which ends the loop;
                        // try-with-resources closes both streams before the path is reported.
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                    ret.put("tempFilePath", target.getAbsolutePath());
                    ret.put("error", 0);
                } catch (Exception e) {
                    TinyLogUtils.e("downloadFontFace failed: " + source + " " + e);
                    ret.put("error", 2);
                } finally {
                    // The connection is released on both the success and failure paths before the
                    // callback runs.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                callback.onComplete(ret);
            }
        });
    }
}
